/*
 * Token listener that hands every result, null included, straight to the manager's parser with the
 * stored retry flag, without changing login state.
 */
package com.obletec.bplusc.login;

import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

class TokenForwardListener implements TokenListener {
    final boolean retry;

    final MiguLoginManager manager;

    public void onGetTokenComplete(JSONObject json) {
        MiguLoginManager.parseResponseFromGetToken(this.manager, json, retry);
    }

    TokenForwardListener(MiguLoginManager miguLoginManager, boolean retry) {
        this.manager = miguLoginManager;
        this.retry = retry;
    }
}
