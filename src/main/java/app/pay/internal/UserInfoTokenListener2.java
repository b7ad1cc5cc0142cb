/*
 * Receives the user info reply for the user management screen and hides the loading indicator. On
 * resultCode 102000 it copies avatar, nickname, msisdn, email and implicit into the activity and
 * sends handler message 17; any other code sends message 18 with the code and resultString.
 */
package app.pay.internal;

import android.os.Message;

import com.cmcc.migusso.sdk.activity.UserManageActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

public final class UserInfoTokenListener2 implements TokenListener {
    private UserManageActivity activity;

    public UserInfoTokenListener2(UserManageActivity activity) {
        this.activity = activity;

    }

    @Override
    public final void onGetTokenComplete(JSONObject jsonObj) {
        activity.dismissLoading();
        // A null reply is replaced by an empty object, so resultCode reads as 0 and the failure
        // branch runs with an empty text.
        if (jsonObj == null) jsonObj = new JSONObject();
        final int resultCode = jsonObj.optInt("resultCode");

        if (resultCode == 102000) {
            // Fields missing from the reply are stored as empty strings, not null, because
            // optString defaults to "".
            UserManageActivity.setAvatarUrl(activity, jsonObj.optString("avatar"));
            UserManageActivity.setNickName(activity, jsonObj.optString("nickname"));
            UserManageActivity.setPhone(activity, jsonObj.optString("msisdn"));
            UserManageActivity.setEmail(activity, jsonObj.optString("email"));
            UserManageActivity.setImplicit(activity, jsonObj.optString("implicit"));
            if (UserManageActivity.getHandler(activity) != null)
                UserManageActivity.getHandler(activity).sendEmptyMessage(17);
        }
        else {
            final String resultString = jsonObj.optString("resultString");
            Message msg = Message.obtain();
            msg.what = 18;
            msg.arg1 = resultCode;
            msg.obj = resultString;
            if (UserManageActivity.getHandler(activity) != null)
                UserManageActivity.getHandler(activity).sendMessage(msg);
        }
    }

}
