package com.obletec.bplusc.layout;

import android.content.DialogInterface;
import android.view.View;

import com.obletec.bplusc.reader.ui.CMDialog;

/**
 * Confirm of the "accept the agreement first" dialog: the dialog closes and the field that had
 * the focus gets it back.
 */
final class AgreementConfirmListener implements DialogInterface.OnClickListener {
    final WLanRegister register;
    final CMDialog dialog;
    final View focusView;

    AgreementConfirmListener(WLanRegister register, CMDialog dialog, View focusView) {
        this.register = register;
        this.dialog = dialog;
        this.focusView = focusView;
    }

    @Override
    public final void onClick(DialogInterface d, int which) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (focusView != null) {
            focusView.requestFocus();
        }
    }
}
