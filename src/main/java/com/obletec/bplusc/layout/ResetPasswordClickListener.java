package com.obletec.bplusc.layout;

import android.content.DialogInterface;
import android.content.Intent;

import com.obletec.bplusc.reader.ui.CMDialog;

/**
 * "Reset password" of the dialog shown when the user name is taken: the password reset opens for
 * that name.
 */
final class ResetPasswordClickListener implements DialogInterface.OnClickListener {
    final WLanRegister register;
    final CMDialog dialog;

    ResetPasswordClickListener(WLanRegister register, CMDialog dialog) {
        this.register = register;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface d, int which) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        Intent intent = new Intent(register, ResetPasswordMain.class);
        if (register.usernameInput != null) {
            intent.putExtra("Username", register.usernameInput.getText().toString().trim());
        }
        register.startActivity(intent);
    }
}
