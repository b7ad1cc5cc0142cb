/*
 * Token listener that ignores the JSON and, on completion, clears the handler callback registered
 * with LoginManager by registering null.
 */
package com.obletec.bplusc.login;

import android.os.Handler;

import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

class TokenNoopListener implements TokenListener {
    final MiguLoginManager manager;

    public void onGetTokenComplete(JSONObject json) {
        LoginManager.registerHandlerCallback((Handler.Callback) null);
    }

    TokenNoopListener(MiguLoginManager miguLoginManager) {
        this.manager = miguLoginManager;
    }
}
