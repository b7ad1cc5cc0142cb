/*
 * Handles the server reply to a user-information query for the bind-account screen, after hiding
 * the loading indicator. A 102000 result copies msisdn, email, implicit and the third-party
 * account list into the activity and sends an empty what 17. A null reply or any other code sends
 * what 18 with a text, and the code goes in arg1 only for a non-null reply.
 */
package app.pay.internal;

import android.os.Message;

import com.cmcc.migusso.sdk.activity.BindAccountActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserInfoTokenListener implements TokenListener {
    private BindAccountActivity activity;

    public UserInfoTokenListener(BindAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGetTokenComplete(JSONObject json) {
        activity.hideLoading();
        if (json == null) {
            Message message = Message.obtain();
            message.what = 18;
            message.obj = "查询用户信息失败";
            if (BindAccountActivity.getHandler(activity) != null) {
                BindAccountActivity.getHandler(activity).sendMessage(message);
                return;
            }
            return;
        }
        // optInt yields 0 for a missing resultCode, which takes the what 18 path.
        int resultCode = json.optInt("resultCode");
        if (resultCode == 102000) {
            // optString gives an empty string for a missing field, so absent values are stored as
            // empty strings rather than null.
            BindAccountActivity.setMsisdn(activity, json.optString("msisdn"));
            BindAccountActivity.setEmail(activity, json.optString("email"));
            BindAccountActivity.setImplicit(activity, json.optString("implicit"));
            // A JSONException from a missing thirdpartyaccounts key is only printed. The other
            // fields stay set and what 17 is still sent.
            try {
                BindAccountActivity.setThirdPartyAccounts(activity, (ArrayList) json.get("thirdpartyaccounts"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (BindAccountActivity.getHandler(activity) != null) {
                BindAccountActivity.getHandler(activity).sendEmptyMessage(17);
                return;
            }
            return;
        }
        String resultString = json.optString("resultString");
        Message message = Message.obtain();
        message.what = 18;
        message.arg1 = resultCode;
        message.obj = resultString;
        if (BindAccountActivity.getHandler(activity) != null) {
            BindAccountActivity.getHandler(activity).sendMessage(message);
        }
    }
}
