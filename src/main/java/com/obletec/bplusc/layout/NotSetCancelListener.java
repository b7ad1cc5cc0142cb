package com.obletec.bplusc.layout;

import android.content.DialogInterface;

import com.obletec.bplusc.reader.ui.CMDialog;

/**
 * Closes the dialog and stays on the page.
 */
final class NotSetCancelListener implements DialogInterface.OnClickListener {
    private final CMDialog dialog;

    NotSetCancelListener(ResetPasswordMain activity, CMDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        dialog.dismiss();
    }
}
