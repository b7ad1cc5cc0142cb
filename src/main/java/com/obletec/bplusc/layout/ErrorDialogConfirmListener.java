package com.obletec.bplusc.layout;

import android.content.DialogInterface;

import com.obletec.bplusc.reader.ui.CMDialog;

/**
 * Confirm of WLanRegister's error dialog: it closes.
 */
final class ErrorDialogConfirmListener implements DialogInterface.OnClickListener {
    final WLanRegister register;
    final CMDialog dialog;

    ErrorDialogConfirmListener(WLanRegister register, CMDialog dialog) {
        this.register = register;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface d, int which) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
