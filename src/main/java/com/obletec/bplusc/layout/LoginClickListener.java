package com.obletec.bplusc.layout;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.obletec.bplusc.reader.ui.CMDialog;

/**
 * "Log in" of the dialog shown when the user name is taken: the page closes and hands the name
 * back to the login that opened it.
 */
final class LoginClickListener implements DialogInterface.OnClickListener {
    final WLanRegister register;
    final CMDialog dialog;

    LoginClickListener(WLanRegister register, CMDialog dialog) {
        this.register = register;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface d, int which) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        Intent intent = new Intent();
        if (register.usernameInput != null) {
            intent.putExtra("AccountName", register.usernameInput.getText().toString().trim());
        }
        register.setResult(Activity.RESULT_CANCELED, intent);
        register.finish();
    }
}
