/*
 * Handles cancelling the login dialog. It dismisses the dialog and clears the dialog-showing and
 * pending-SMS flags. If a Migu login is already running, it abandons that login, saves the account
 * fields from preferences again and posts -2 to the owner's login handler. Otherwise it starts
 * login again through the owner.
 */
package com.obletec.bplusc.login;

import android.content.DialogInterface;

import com.obletec.utils.preferences.AppPreferences;

final class LoginCancelListener implements DialogInterface.OnCancelListener {
    final LoginDialogCreatedListener2 listener;

    LoginCancelListener(LoginDialogCreatedListener2 listener) {
        this.listener = listener;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        // The interface can be null, so it is dismissed only when present.
        if (dialogInterface != null) {
            dialogInterface.dismiss();
        }
        this.listener.owner.loginDialogShowing = false;
        LoginManager2.smsLoginPending = false;
        LoginManager2.access$7500(this.listener.owner);
        // A running Migu login is not restarted; its flag is cleared so the next attempt starts
        // fresh.
        if (MiguLoginManager.getInstance().loginInProgress) {
            MiguLoginManager.getInstance().loginInProgress = false;
            LoginManager2.clearLoginState();
            LoginManager2.saveUserId(AppPreferences.getUserId());
            LoginManager2.savePhoneNumber(this.listener.owner.phoneNumber);
            LoginManager2.saveEptAccount(AppPreferences.getEptAccountNumber(), AppPreferences.getEptPassword());
            if (this.listener.owner.loginHandler != null) {
                this.listener.owner.loginHandler.sendEmptyMessage(-2);
                return;
            }
            return;
        }
        // The force flag and handler come from the creating listener, and that handler is always
        // null.
        this.listener.owner.startLogin(this.listener.force, this.listener.handler, true);
    }
}
