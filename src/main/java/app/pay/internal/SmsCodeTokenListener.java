/*
 * Turns the server reply to an SMS-code request into a Message for the bind activity's handler. A
 * null reply or any result code other than 102000 sends what 24. 102000 sends what 23 with the
 * expected code length in arg1. Unlike the other token listeners here, it does not hide the
 * loading indicator.
 */
package app.pay.internal;

import android.os.Message;

import com.cmcc.migusso.sdk.activity.BindAccountActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

public final class SmsCodeTokenListener implements TokenListener {
    private BindAccountActivity activity;

    public SmsCodeTokenListener(BindAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGetTokenComplete(JSONObject json) {
        if (json == null) {
            Message message = Message.obtain();
            message.what = 24;
            message.obj = "获取短信验证码失败";
            if (BindAccountActivity.getHandler(activity) != null) {
                BindAccountActivity.getHandler(activity).sendMessage(message);
                return;
            }
            return;
        }
        // The default of -1 sends a reply without resultCode into the error branch.
        int resultCode = json.optInt("resultCode", -1);
        if (resultCode != 102000) {
            Message message = Message.obtain();
            message.what = 24;
            message.arg1 = resultCode;
            // For 103510 and 103511 the message text is the reply's smsCode field. Other codes get
            // their text from getErrorMessage.
            if (103510 == resultCode || 103511 == resultCode) {
                message.obj = json.optString("smsCode");
            } else {
                message.obj = BindAccountActivity.getErrorMessage(activity, resultCode, json);
            }
            if (BindAccountActivity.getHandler(activity) != null) {
                BindAccountActivity.getHandler(activity).sendMessage(message);
                return;
            }
            return;
        }
        Message message = Message.obtain();
        message.what = 23;
        // validcode_length falls back to 6 when absent, so a reply of just resultCode 102000
        // yields arg1 6.
        message.arg1 = json.optInt("validcode_length", 6);
        if (BindAccountActivity.getHandler(activity) != null) {
            BindAccountActivity.getHandler(activity).sendMessage(message);
        }
    }
}
