/*
 * Token listener that creates the login model if it is missing, sets result code "00000" and state
 * 3 on LoginManager2, then parses the JSON with the retry flag. Unlike LoginTokenListener, it uses
 * state 3 and also sets a result code.
 */
package com.obletec.bplusc.login;

import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

class TokenSuccessListener implements TokenListener {
    final boolean retry;

    final MiguLoginManager manager;

    public void onGetTokenComplete(JSONObject json) {
        if (MiguLoginManager.loginModel == null) {
            MiguLoginManager.loginModel = LoginManager2.createInstance();
        }
        LoginManager2.setResultCode("00000");
        LoginManager2.setState(3);
        MiguLoginManager.parseResponseFromGetToken(this.manager, json, retry);
    }

    TokenSuccessListener(MiguLoginManager miguLoginManager, boolean retry) {
        this.manager = miguLoginManager;
        this.retry = retry;
    }
}
