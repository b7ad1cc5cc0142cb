package com.obletec.bplusc.reader;

import com.obletec.uilib.dialog.CommonReaderDialog;

/**
 * "Change the phone number" of the number-already-bound dialog (4022): the number field is
 * emptied for another number.
 */
final class BindAccountChangeNumberListener implements CommonReaderDialog.DialogClickListener {
    final BindAccountActivity activity;

    BindAccountChangeNumberListener(BindAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(CommonReaderDialog dialog) {
        dialog.dismiss();
        if (activity.phoneEdit != null) {
            activity.phoneEdit.setText("");
            activity.phoneEdit.requestFocus();
        }
    }
}
