/*
 * Token listener that creates the shared login model if it is missing, sets LoginManager2 state to
 * 1, and passes the token JSON and the retry flag to the manager's parser.
 */
package com.obletec.bplusc.login;

import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

class LoginTokenListener implements TokenListener {
    final boolean retry;

    final MiguLoginManager manager;

    public void onGetTokenComplete(JSONObject json) {
        if (MiguLoginManager.loginModel == null) {
            MiguLoginManager.loginModel = LoginManager2.createInstance();
        }
        LoginManager2.setState(1);
        MiguLoginManager.parseResponseFromGetToken(this.manager, json, retry);
    }

    LoginTokenListener(MiguLoginManager miguLoginManager, boolean retry) {
        this.manager = miguLoginManager;
        this.retry = retry;
    }
}
