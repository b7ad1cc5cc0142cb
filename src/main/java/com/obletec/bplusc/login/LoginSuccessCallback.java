/*
 * Handles the result of the account upgrade. A false result does nothing. A true result updates
 * the upgrade flags in the login preferences, broadcasts a refresh with isChangeUser set, and runs
 * the pending login callback once.
 */
package com.obletec.bplusc.login;

import android.content.Intent;

import com.cmcc.migusso.sdk.common.BoolCallBack;
import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.utils.preferences.LoginPreferences;

final class LoginSuccessCallback implements BoolCallBack {

    final MiguLoginManager manager;
    
    LoginSuccessCallback(
            final MiguLoginManager manager)
    {
        this.manager = manager;
    }

    @Override
    public final void callback(final boolean success) {
        if (success) {
            LoginPreferences.setAccountNeedMiguUpgrade(false);
            LoginPreferences.setAccountMiguUpgraded(true);
            LoginPreferences.setHasShownAccountBindRedPoint(false);
            if (AppConfig.getAppContext() != null) {
                // The action is the plain concatenation
                // "AUTHENTICATE_SUCCESS_REFRESHcom.renvilia.reader.ui". When there is no app
                // context, no broadcast is sent.
                final Intent intent = new Intent("AUTHENTICATE_SUCCESS_REFRESH" + "com.renvilia.reader.ui");
                intent.putExtra("isChangeUser", true);
                AppConfig.getAppContext().sendBroadcast(intent);
            }
            // The callback is executed before it is cleared, so a second success finds nothing to
            // run.
            final LoginCallback pendingCallback = LoginManager.getPendingCallback();
            if (pendingCallback != null) {
                pendingCallback.execute();
                LoginManager.clearPendingCallback();
            }
        }
    }
}
