/*
 * Handles the JSON result of a phone-binding request for the account security screen. A null
 * result is ignored. Result code 102000 or 103000 counts as success: the bound number and three
 * account flags are recorded in login preferences, and a message carrying the new number is posted
 * to a main-looper handler. Any other code leaves preferences unchanged.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Looper;
import android.text.TextUtils;

import com.cmcc.migusso.sdk.common.JSONCallBack;
import com.obletec.utils.preferences.LoginPreferences;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

@NBSInstrumented
final class BindPhoneCallback2  implements JSONCallBack {

    final AccountSecurityActivity activity;
    
    BindPhoneCallback2(AccountSecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void callback(JSONObject jsonObject) {
        if(null != jsonObject){
            // A missing or non-numeric resultCode becomes -1, which takes the failure branch.
            int resultCode = jsonObject.optInt("resultCode", -1);
            if(102000 != resultCode
                && 103000 != resultCode) {
                // With code 102301 nothing further happens, not even reading the error string.
                if(102301 != resultCode) {
                    String errorInfo = jsonObject.optString("errorString");
                    if(!TextUtils.isEmpty(errorInfo)) {
                        new StringBuilder("startBindPhoneActivity callBack fail jsonObject=")
                                .append(!(jsonObject instanceof JSONObject) ? jsonObject.toString()
                                        : NBSJSONObjectInstrumentation.toString((JSONObject) jsonObject))
                                .append("\nerrorInfo=").append(errorInfo);
                    }
                }
            } else {
                String bindedMobile = jsonObject.optString("newbindphone");
                // The number is stored only when the response carries a non-empty one; the three
                // flags below are set either way.
                if(!TextUtils.isEmpty(bindedMobile)) LoginPreferences.setTpBindedMobile(bindedMobile);
                LoginPreferences.setAccountNeedMiguUpgrade(false);
                LoginPreferences.setBindedPhoneNumber(true);
                LoginPreferences.setAccountMiguUpgraded(false);
                // Binding the handler to the main looper makes its work run on the UI thread
                // whatever thread delivers this callback. The number passed may be empty.
                LoginResultHandler handler = new LoginResultHandler(
                        this, Looper.getMainLooper(), bindedMobile);
                handler.sendEmptyMessage(0);
                new StringBuilder("startBindPhoneActivity callBack success jsonObject=")
                        .append(!(jsonObject instanceof JSONObject) ? jsonObject.toString()
                                : NBSJSONObjectInstrumentation.toString((JSONObject) jsonObject));
            }
        }
    }
}
