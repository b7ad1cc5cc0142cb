/*
 * Receives the login SDK's third-party events. onCallBack opens ThirdLoginActivity for an event
 * id. onThirdLoginComplete returns a JSON result: built here for an empty token, and produced by
 * MiguLoginManager.checkThirdPartyToken for any other token.
 */
package com.obletec.bplusc.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cmcc.migusso.sdk.common.ThirdEventListener;
import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.layout.ThirdLoginActivity;
import com.obletec.utils.sms.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

final class ThirdLoginCallback implements ThirdEventListener {
    final MiguLoginManager owner;

    ThirdLoginCallback(MiguLoginManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onCallBack(int id, Context context) {
        // The activity is not started with a null context or while DeviceInfo.isCalledRecently()
        // returns true; the id travels as the "eventId" extra.
        if (context != null && !DeviceInfo.isCalledRecently()) {
            Intent thirdLogin = new Intent(context, ThirdLoginActivity.class);
            thirdLogin.putExtra("eventId", id);
            context.startActivity(thirdLogin);
        }
    }

    @Override
    public final JSONObject onThirdLoginComplete(String token, String user, String id1, String id2) {
        // An empty or null token yields result false, errorCode 4001 and the text for 4001, and
        // the token checker is not called.
        if (TextUtils.isEmpty(token)) {
            JSONObject response = null;
            try {
                response = new JSONObject();
                response.put("result", false);
                int errorCode = 4001;
                response.put("errorCode", errorCode);
                String errorString = AppConfig.getStringById(errorCode);
                response.put("errorString", errorString);
                return response;
            } catch (JSONException e) {
                // If building that JSON fails, every activity is finished and null is returned.
                e.printStackTrace();
                owner.finishAllActivities();
                response = null;
            }
            return response;
        } else {
            new StringBuilder().append("onThirdLoginComplete: token=").append(
                    token)
            .append(" \n" ).append("platInfo=").append(
                    user);
            return MiguLoginManager.checkThirdPartyToken(owner, token);
        }
    }
}
