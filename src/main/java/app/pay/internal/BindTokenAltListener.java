/*
 * Turns a token-service reply into a handler message for the phone binding activity. Code 102000
 * sends what 22; any other code sends what 21, with the failure text in obj and the code in arg1.
 */
package app.pay.internal;

import android.os.Message;
import android.text.TextUtils;

import com.cmcc.migusso.sdk.activity.ThirdBindPhoneActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

public final class BindTokenAltListener implements TokenListener {
    private ThirdBindPhoneActivity activity;

    public BindTokenAltListener(ThirdBindPhoneActivity activity) {
        this.activity = activity;

    }

    @Override
    public final void onGetTokenComplete(JSONObject jsonObj) {
        // A null reply counts as a failure with a fixed text, and arg1 stays at 0.
        if (jsonObj == null) {
            Message msg = Message.obtain();
            msg.what = 21;
            msg.obj = "绑定失败";
            // Each send is skipped when the activity has no handler, so the outcome then goes
            // nowhere.
            if (ThirdBindPhoneActivity.getHandler(activity) != null)
                ThirdBindPhoneActivity.getHandler(activity).sendMessage(msg);
        }
        else {
            // A missing resultCode yields -1 and so takes the failure branch; for example
            // {"resultCode":103270} sends what 21 with arg1 103270.
            int resultCode = jsonObj.optInt("resultCode", -1);
            if (resultCode != 102000) {
                Message msg = Message.obtain();
                msg.what = 21;
                msg.arg1 = resultCode;
                String msgString = ThirdBindPhoneActivity.getErrorMessage(activity, resultCode);
                // The activity's own message for the code takes priority; the reply's resultString
                // is used only when that lookup is empty.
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
                Message msg = Message.obtain();
                msg.what = 22;
                if (ThirdBindPhoneActivity.getHandler(activity) != null)
                    ThirdBindPhoneActivity.getHandler(activity).sendMessage(msg);
            }
        }
    }

}
