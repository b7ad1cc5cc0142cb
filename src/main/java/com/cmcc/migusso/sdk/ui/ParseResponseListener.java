/*
 * Token callback that hands each JSON result straight to the activity's parseResponseFromGetToken
 * method, without any checks of its own.
 */
package com.cmcc.migusso.sdk.ui;

import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

class ParseResponseListener implements TokenListener {
    final UpgradeUserActivity activity;
    
    ParseResponseListener(UpgradeUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGetTokenComplete(JSONObject json) {
        activity.parseResponseFromGetToken(json);
    }
}
