/*
 * JSON callback for the phone-binding result. When errorCode is 102000 or 103000, it stores any
 * non-empty newbindphone, sets four account flags in LoginPreferences, and sends an empty message
 * to a main-looper handler that starts a login whose callback refreshes the view.
 */
package com.obletec.bplusc.web.hybrideimp;

import android.os.Looper;
import android.text.TextUtils;

import com.cmcc.migusso.sdk.common.JSONCallBack;
import com.obletec.utils.preferences.LoginPreferences;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

@NBSInstrumented
class CallTypeJSHandler$22
    implements JSONCallBack
{
    final CallTypeJSHandler handler;

    CallTypeJSHandler$22(CallTypeJSHandler callTypeJSHandler) {
        super();
        this.handler = callTypeJSHandler;
    }

    @Override
    public void callback(JSONObject jsonObject) {
        if (jsonObject != null) {
            // A missing errorCode reads as -1, which matches neither code, so nothing is stored
            // and no login starts.
            int resultCode = jsonObject.optInt("errorCode", -1);
            if (102000 == resultCode || 103000 == resultCode) {
                String newBind = jsonObject.optString("newbindphone");
                if (!TextUtils.isEmpty(newBind)) {
                    LoginPreferences.setTpBindedMobile(newBind);
                }
                LoginPreferences.setAccountNeedMiguUpgrade(false);
                LoginPreferences.setBindedPhoneNumber(true);
                LoginPreferences.setHasShownAccountBindRedPoint(false);
                LoginPreferences.setAccountMiguUpgraded(false);
                // Sending to a handler on the main looper runs the login and the refresh on the UI
                // thread, whichever thread delivers this callback.
                new CallTypeJSHandler$22$1(this, Looper.getMainLooper()).sendEmptyMessage(0);
            }
            String errorInfo = jsonObject.optString("errorString");
            if (!TextUtils.isEmpty(errorInfo)) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("startBindPhoneActivity callBack jsonObject=").append(jsonObject instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) jsonObject) : jsonObject.toString()).append("\nerrorInfo=").append(errorInfo);
            }
        }
    }

}
