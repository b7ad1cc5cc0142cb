/*
 * Handles the reply to an SMS code request on the registration verification screen. Failures reach
 * the activity's handler as what 35 with a text in obj. Success bypasses the handler and calls
 * RegisterValidActivity.onSmsValidated directly.
 */
package app.pay.internal;

import android.os.Message;

import com.cmcc.migusso.sdk.activity.RegisterValidActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

/**
 * 注册验证界面获取短信验证码回调监听器。
 */
public final class RegisterValidSmsListener implements TokenListener {

    private RegisterValidActivity activity;

    public RegisterValidSmsListener(RegisterValidActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGetTokenComplete(JSONObject jsonObject) {
        // A null reply sends a fixed failure text with arg1 left at 0; nothing is sent if the
        // handler is null.
        if (jsonObject == null) {
            Message errorMessage = Message.obtain();
            errorMessage.what = 35;
            String severMsg = "获取短信验证码失败";
            errorMessage.obj = severMsg;
            if (RegisterValidActivity.getHandler(activity) != null) {
                RegisterValidActivity.getHandler(activity).sendMessage(errorMessage);
            }
        } else {
            int resultCode = jsonObject.optInt("resultCode", -1);
            if (resultCode != 102000) {
                Message errorMessage = Message.obtain();
                errorMessage.what = 35;
                errorMessage.arg1 = resultCode;
                // For 103510 and 103511 the object is the smsCode field. Every other failing code,
                // including -1 for a missing resultCode, carries resultString with no local text
                // lookup.
                if (103510 == resultCode || 103511 == resultCode) {
                    errorMessage.obj = jsonObject.optString("smsCode");
                } else {
                    errorMessage.obj = jsonObject.optString("resultString");
                }
                if (RegisterValidActivity.getHandler(activity) != null) {
                    RegisterValidActivity.getHandler(activity).sendMessage(errorMessage);
                }
            } else {
                // This path does not check the handler, because it calls the activity directly.
                RegisterValidActivity.onSmsValidated(activity);
            }
        }
    }
}
