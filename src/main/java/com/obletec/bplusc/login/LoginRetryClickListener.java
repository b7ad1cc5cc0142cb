/*
 * Handles the retry button of the login dialog in the same way as the cancel path. It clears the
 * showing and pending flags. It then either abandons a running Migu login, saving the account
 * fields again and posting -2 to the owner's login handler, or dismisses the dialog and starts
 * login again with the stored force flag.
 */
package com.obletec.bplusc.login;

import android.os.Handler;

import com.obletec.uilib.dialog.CommonReaderDialog;
import com.obletec.utils.preferences.AppPreferences;

final class LoginRetryClickListener implements CommonReaderDialog.DialogClickListener {
    final LoginManager2 owner;
    final boolean force;
    final Handler handler;

    LoginRetryClickListener(LoginManager2 loginManager, boolean z) {
        this.owner = loginManager;
        this.force = z;
        // Always null, so a retried login passes a null handler to startLogin.
        this.handler = null;
    }

    @Override
    public final void onClick(CommonReaderDialog commonReaderDialog) {
        this.owner.loginDialogShowing = false;
        LoginManager2.smsLoginPending = false;
        LoginManager2.access$7500(this.owner);
        if (MiguLoginManager.getInstance().loginInProgress) {
            MiguLoginManager.getInstance().loginInProgress = false;
            LoginManager2.clearLoginState();
            LoginManager2.saveUserId(AppPreferences.getUserId());
            LoginManager2.savePhoneNumber(this.owner.phoneNumber);
            LoginManager2.saveEptAccount(AppPreferences.getEptAccountNumber(), AppPreferences.getEptPassword());
            if (this.owner.loginHandler != null) {
                this.owner.loginHandler.sendEmptyMessage(-2);
            }
            // The dialog is dismissed whether or not a login handler exists to receive -2.
            commonReaderDialog.dismiss();
            return;
        }
        commonReaderDialog.dismiss();
        this.owner.startLogin(this.force, this.handler, true);
    }
}
