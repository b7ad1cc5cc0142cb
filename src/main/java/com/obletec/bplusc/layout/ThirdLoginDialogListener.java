/*
 * Closes ThirdLoginActivity's login flow when its loading dialog is dismissed with no result
 * pending; a pending result is left for ThirdLoginMessageHandler to process.
 */
package com.obletec.bplusc.layout;

import com.obletec.bplusc.login.AlertDialogForLogin;

final class ThirdLoginDialogListener implements AlertDialogForLogin.DismissListener {
    final ThirdLoginActivity activity;
    
    ThirdLoginDialogListener(ThirdLoginActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onDismissed() {
        if (this.activity.pendingCode == -100) {
            // closed before any result: the user left the login
            ThirdLoginActivity.closeLoginFlow(this.activity);
        }
    }
}
