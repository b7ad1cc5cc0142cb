package com.obletec.bplusc.layout;

import android.content.DialogInterface;

import com.obletec.bplusc.reader.ui.CMDialog;

/**
 * Closes a message dialog of the phone number reset page.
 */
final class PhoneDialogConfirmListener implements DialogInterface.OnClickListener {
    private final CMDialog dialog;

    PhoneDialogConfirmListener(SetNewPassword2Phonenumber activity, CMDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        dialog.dismiss();
    }
}
