package com.obletec.bplusc.layout;

import android.content.DialogInterface;

import com.obletec.bplusc.reader.ui.CMDialog;

/**
 * Closes a message dialog.
 */
final class MiguPwdDialogListener implements DialogInterface.OnClickListener {
    private final CMDialog dialog;

    MiguPwdDialogListener(CMDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        dialog.dismiss();
    }
}
