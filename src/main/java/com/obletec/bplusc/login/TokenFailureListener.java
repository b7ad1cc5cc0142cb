/*
 * Token listener that parses the result only for result codes 103000 or 102000, always with retry
 * set to true. A null JSON or any other code restarts the login page.
 */
package com.obletec.bplusc.login;

import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

class TokenFailureListener implements TokenListener {
    final MiguLoginManager manager;

    public void onGetTokenComplete(JSONObject json) {
        if (json == null) {
            this.manager.restartLoginPage();
            return;
        }
        // A missing resultCode reads as -1 and therefore restarts the login page.
        int code = json.optInt("resultCode", -1);
        if (code == 103000 || code == 102000) {
            MiguLoginManager.parseResponseFromGetToken(this.manager, json, true);
        } else {
            this.manager.restartLoginPage();
        }
    }

    TokenFailureListener(MiguLoginManager miguLoginManager) {
        this.manager = miguLoginManager;
    }
}
