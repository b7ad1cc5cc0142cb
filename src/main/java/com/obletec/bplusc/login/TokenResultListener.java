/*
 * Token listener with three outcomes. Codes 103000 or 102000 go to the manager's parser with the
 * retry flag, and 102201 restarts the login page. Anything else, including a null JSON or a
 * missing code, starts a visitor login with the retry flag.
 */
package com.obletec.bplusc.login;

import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

class TokenResultListener implements TokenListener {
    final boolean retry;

    final MiguLoginManager manager;

    public void onGetTokenComplete(JSONObject json) {
        if (json == null) {
            this.manager.loginVisitor(retry);
            return;
        }
        int code = json.optInt("resultCode", -1);
        if (code == 103000 || code == 102000) {
            MiguLoginManager.parseResponseFromGetToken(this.manager, json, retry);
        } else if (code == 102201) {
            this.manager.restartLoginPage();
        } else {
            this.manager.loginVisitor(retry);
        }
    }

    TokenResultListener(MiguLoginManager miguLoginManager, boolean retry) {
        this.manager = miguLoginManager;
        this.retry = retry;
    }
}
