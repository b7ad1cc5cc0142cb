/*
 * Handles token parsing and the login lifecycle for the login SDK on behalf of a MiguLoginManager.
 * parseToken either builds a failure result or passes the string to the manager's token check.
 * afterLogin clears the manager's handler. loginCancel tears down the in-flight request.
 */
package com.obletec.bplusc.login;

import android.text.TextUtils;

import com.cmcc.migusso.sdk.common.TokenProcess;
import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.network.request2.RequestManager;
import com.obletec.uilib.utils.WebViewJsController;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
final class LoginTokenProcessor implements TokenProcess{

    final MiguLoginManager manager;
    
    LoginTokenProcessor(
            final MiguLoginManager owner)
    {
        this.manager = owner;
    }

	@Override
	public JSONObject parseToken(String tokenJsonString) {
		JSONObject jo = null;
		// A null or empty token gives {result:false, errorCode:4001} with the 4001 text, without
		// calling checkNormalToken.
		if (TextUtils.isEmpty(tokenJsonString)) {
			jo = new JSONObject();
			try {
				jo.put("result", false);
				jo.put("errorCode", 4001);
				jo.put("errorString",
						AppConfig.getStringById(4001));
			} catch (JSONException e) {
				e.printStackTrace();
				// If the failure object cannot be built, the method returns null and finishes all
				// activities.
				jo = null;
				manager.finishAllActivities();
			}
		} else {
			jo = MiguLoginManager.checkNormalToken(manager, tokenJsonString);
		}
        return jo;		
	}
    
    @Override
    public final void afterLogin(final JSONObject jsonObject) {
        WebViewJsController.debugEnabled = false;
        // The rest of this method only formats the object for a message.
        manager.clearHandler();
        String jsonObjectStr = jsonObject instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(jsonObject) : jsonObject.toString();
        new StringBuilder("afterLogin jsonObject=").append(jsonObjectStr);
    }

    @Override
    public final void loginCancel(final boolean cancelled) {
        // A false argument leaves the timeout, the requests and the loginRequest as they are.
        if (cancelled) {
            manager.removeTimeout();
            // Only requests tagged 34568 are cancelled.
            RequestManager.getInstance().cancelAll(Integer.valueOf(34568));
            // The request is destroyed first and then cleared on the manager, so a later cancel
            // skips this block.
            if (manager.loginRequest != null) {
                manager.loginRequest.destroy();
                MiguLoginManager.clearLoginRequest(manager);
            }
        }
    }
}
