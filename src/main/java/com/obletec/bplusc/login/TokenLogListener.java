/*
 * Token listener whose callback only converts a non-null result to text. It changes no login state
 * and does not read the stored manager.
 */
package com.obletec.bplusc.login;

import com.cmcc.migusso.sdk.auth.TokenListener;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

@NBSInstrumented
class TokenLogListener implements TokenListener {
    final MiguLoginManager manager;

    public void onGetTokenComplete(JSONObject json) {
        if (json != null) {
            // JSONObject instances go through the instrumented toString. A null result does
            // nothing.
            if (json instanceof JSONObject) {
                NBSJSONObjectInstrumentation.toString((JSONObject) json);
            } else {
                json.toString();
            }
        }
    }

    TokenLogListener(MiguLoginManager miguLoginManager) {
        this.manager = miguLoginManager;
    }
}
