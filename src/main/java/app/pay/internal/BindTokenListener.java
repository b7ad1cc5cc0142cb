/*
 * Converts a token reply into handler message 21 for failure or 22 for success. The phone binding
 * activity's handler then decides what to show; this listener keeps no state of its own.
 */
package app.pay.internal;

import android.os.Message;
import android.text.TextUtils;

import com.cmcc.migusso.sdk.activity.ThirdBindPhoneActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

public final class BindTokenListener implements TokenListener {
    private ThirdBindPhoneActivity activity;

    public BindTokenListener(ThirdBindPhoneActivity activity) {
        this.activity = activity;

    }

    @Override
    public final void onGetTokenComplete(JSONObject jsonObj) {
        // A null reply is reported as failure with a fixed text and no code.
        if (jsonObj == null) {
            Message msg = Message.obtain();
            msg.what = 21;
            msg.obj = "绑定失败";
            if (ThirdBindPhoneActivity.getHandler(activity) != null)
                ThirdBindPhoneActivity.getHandler(activity).sendMessage(msg);
        }
        else {
            // Only 102000 counts as success; a missing code becomes -1, so for example a reply
            // without resultCode sends what 21 with arg1 -1.
            int resultCode = jsonObj.optInt("resultCode", -1);
            if (resultCode != 102000) {
                Message msg = Message.obtain();
                msg.what = 21;
                msg.arg1 = resultCode;
                String msgString = ThirdBindPhoneActivity.getErrorMessage(activity, resultCode);
                // The server's resultString is the fallback when the activity has no message for
                // this code.
                if (TextUtils.isEmpty(msgString)) {
                    msg.obj = jsonObj.optString("resultString");
                }
                else {
                    msg.obj = msgString;
                }
                if (ThirdBindPhoneActivity.getHandler(activity) != null)
                    ThirdBindPhoneActivity.getHandler(activity).sendMessage(msg);
            }
            else {
                // Success carries no payload in the message.
                Message msg = Message.obtain();
                msg.what = 22;
                if (ThirdBindPhoneActivity.getHandler(activity) != null)
                    ThirdBindPhoneActivity.getHandler(activity).sendMessage(msg);
            }
        }
    }

}
