package com.obletec.bplusc.reader;

import com.obletec.uilib.dialog.CommonReaderDialog;

/**
 * "Continue to bind" of the number-already-bound dialog (4022): the bind request is sent with
 * this number.
 */
final class BindAccountContinueBindListener implements CommonReaderDialog.DialogClickListener {
    final BindAccountActivity activity;

    BindAccountContinueBindListener(BindAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(CommonReaderDialog dialog) {
        dialog.dismiss();
        activity.sendRequest(activity.bindAccountAction);
    }
}
