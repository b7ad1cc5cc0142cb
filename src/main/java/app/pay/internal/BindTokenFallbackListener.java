/*
 * Maps a token-service reply to a phone binding activity handler message. A null reply or a code
 * other than 102000 becomes what 21 with a failure text; 102000 becomes what 22 with no payload.
 */
package app.pay.internal;

import android.os.Message;
import android.text.TextUtils;

import com.cmcc.migusso.sdk.activity.ThirdBindPhoneActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

public final class BindTokenFallbackListener implements TokenListener {
    private ThirdBindPhoneActivity activity;

    public BindTokenFallbackListener(ThirdBindPhoneActivity activity) {
        this.activity = activity;

    }

    @Override
    public final void onGetTokenComplete(JSONObject jsonObj) {
        // With no reply there is no code, so only the fixed text is sent and arg1 keeps its
        // default of 0.
        if (jsonObj == null) {
            Message msg = Message.obtain();
            msg.what = 21;
            msg.obj = "绑定失败";
            if (ThirdBindPhoneActivity.getHandler(activity) != null)
                ThirdBindPhoneActivity.getHandler(activity).sendMessage(msg);
        }
        else {
            // optInt falls back to -1 when resultCode is absent, which always lands in the failure
            // branch.
            int resultCode = jsonObj.optInt("resultCode", -1);
            if (resultCode != 102000) {
                Message msg = Message.obtain();
                msg.what = 21;
                msg.arg1 = resultCode;
                // The text is resolved in two steps: first the activity's mapping for this code,
                // then, if that is empty, the server's resultString.
                String msgString = ThirdBindPhoneActivity.getErrorMessage(activity, resultCode);
                if (TextUtils.isEmpty(msgString)) {
                    msg.obj = jsonObj.optString("resultString");
                }
                else {
                    msg.obj = msgString;
                }
                // Without a handler the message is built but never delivered.
                if (ThirdBindPhoneActivity.getHandler(activity) != null)
                    ThirdBindPhoneActivity.getHandler(activity).sendMessage(msg);
            }
            else {
                Message msg = Message.obtain();
                msg.what = 22;
                if (ThirdBindPhoneActivity.getHandler(activity) != null)
                    ThirdBindPhoneActivity.getHandler(activity).sendMessage(msg);
            }
        }
    }

}
