/*
 * Turns the reply to an SMS-code request into a Message for EmailBindCheckActivity's handler. On
 * resultCode 102000 it sends what 17 with the code length in arg1. A null reply or any other code
 * sends what 19 with an error text in obj. Each message is sent only if the handler is not null.
 */
package app.pay.internal;

import android.os.Message;

import com.cmcc.migusso.sdk.activity.EmailBindCheckActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

// 获取短信验证码回调
public final class EmailBindCheckTokenListener implements TokenListener {

    private EmailBindCheckActivity activity;

    public EmailBindCheckTokenListener(EmailBindCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGetTokenComplete(JSONObject jsonObj) {
        if (jsonObj == null) {
            // Message.obtain() reuses a pooled message; if the handler is null the message is
            // simply not sent.
            Message message = Message.obtain();
            message.what = 19;
            message.obj = "获取短信验证码失败";
            if (EmailBindCheckActivity.getHandler(this.activity) != null) {
                EmailBindCheckActivity.getHandler(this.activity).sendMessage(message);
            }
        } else {
            // A missing resultCode defaults to -1 and therefore takes the failure branch.
            int resultCode = jsonObj.optInt("resultCode", -1);
            if (resultCode == 102000) {// 获取短信验证码成功
                Message message = Message.obtain();
                message.what = 17;
                // arg1 defaults to 6 when validcode_length is absent.
                message.arg1 = jsonObj.optInt("validcode_length", 6);
                if (EmailBindCheckActivity.getHandler(this.activity) != null) {
                    EmailBindCheckActivity.getHandler(this.activity).sendMessage(message);
                }
            } else {// 获取失败
                Message message = Message.obtain();
                message.what = 19;
                // arg1 carries the raw code, e.g. -1 for a reply without resultCode.
                message.arg1 = resultCode;
                // For these two codes, obj carries the server's smsCode field instead of the value
                // from getErrorMessage().
                if (103510 == resultCode || 103511 == resultCode) {
                    message.obj = jsonObj.optString("smsCode");
                } else {
                    // Every other failure code takes its text from
                    // EmailBindCheckActivity.getErrorMessage, which receives the code and the
                    // whole reply.
                    message.obj = EmailBindCheckActivity.getErrorMessage(resultCode, jsonObj);
                }
                if (EmailBindCheckActivity.getHandler(this.activity) != null) {
                    EmailBindCheckActivity.getHandler(this.activity).sendMessage(message);
                }
            }
        }
    }
}
