/*
 * Token listener for an action that needs a fresh token. For codes 103000 or 102000 it calls the
 * stored ResultCallback, but only when the token differs from the manager's accountName, which
 * then takes the new token. Any other code shows the login page, logs the failure and sends what 0
 * to the manager's main handler.
 */
package com.obletec.bplusc.login;

import com.cmcc.migusso.sdk.auth.TokenListener;
import com.obletec.utils.ReturnCodes;
import com.obletec.utils.track.CMTrackLog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

@NBSInstrumented
class TokenRequestListener implements TokenListener {
    final MiguLoginManager.ResultCallback callback;

    final MiguLoginManager manager;

    public void onGetTokenComplete(JSONObject json) {
        if (json == null) {
            // A null result is only logged; no page is shown and no handler message is sent.
            CMTrackLog.getInstance().logMessage(ReturnCodes.code24 + (ReturnCodes.rangeStart1 + 2), "onGetTokenComplete json is null!");
            return;
        }
        int code = json.optInt("resultCode", -1);
        if (code == 103000 || code == 102000) {
            // A missing token yields null. accountName must be non-null for the comparison, and a
            // repeated token returns without a callback.
            String newAuthToken = json.optString("token", null);
            if (!this.manager.accountName.equals(newAuthToken)) {
                this.manager.accountName = newAuthToken;
                this.callback.onResult(newAuthToken);
                return;
            }
            return;
        }
        MiguLoginManager.getInstance().showLoginPage();
        CMTrackLog.getInstance().logMessage(ReturnCodes.code24 + (ReturnCodes.rangeStart1 + 3), "onGetTokenComplete failed" + (!(json instanceof JSONObject) ? json.toString() : NBSJSONObjectInstrumentation.toString((JSONObject) json)));
        new StringBuilder("onGetTokenComplete failed").append(!(json instanceof JSONObject) ? json.toString() : NBSJSONObjectInstrumentation.toString((JSONObject) json));
        // initMainHandler makes sure mainHandler exists before the empty message is sent.
        this.manager.initMainHandler();
        this.manager.mainHandler.sendEmptyMessage(0);
    }

    TokenRequestListener(MiguLoginManager miguLoginManager, MiguLoginManager.ResultCallback resultCallback) {
        this.manager = miguLoginManager;
        this.callback = resultCallback;
    }
}
