/*
 * Reopens the login page through the MiguLoginManager singleton whenever the dialog it is attached
 * to is cancelled; LoginDialogCreatedListener attaches it.
 */
package com.obletec.bplusc.login;

import android.content.DialogInterface;

final class LoginDialogCancelListener
        implements android.content.DialogInterface.OnCancelListener {
    final LoginDialogCreatedListener createdListener;

    LoginDialogCancelListener(LoginDialogCreatedListener createdListener) {
        this.createdListener = createdListener;
    }

    @Override
    public final void onCancel(DialogInterface dfilogInterface) {
        MiguLoginManager.getCurrentActivity();
        MiguLoginManager.getInstance().showLoginPage();
    }
}
