package com.obletec.bplusc.layout;

import android.content.DialogInterface;
import android.content.Intent;

import com.obletec.bplusc.reader.ui.CMDialog;

/**
 * Closes the dialog and opens the registration page.
 */
final class NotRegisteredRegisterListener implements DialogInterface.OnClickListener {
    private final ResetPasswordMain activity;
    private final CMDialog dialog;

    NotRegisteredRegisterListener(ResetPasswordMain activity, CMDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        dialog.dismiss();
        activity.startActivity(new Intent(activity, WLanRegister.class));
    }
}
