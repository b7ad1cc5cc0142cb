/*
 * Turns the reply to the SMS code request on the phone registration screen into messages for the
 * activity's handler. Success sends what 17 with the code length, and a null reply or any other
 * result code sends what 18 with a text to show. Nothing is sent when the handler is null.
 */
package app.pay.internal;

import android.os.Message;
import android.text.TextUtils;

import com.cmcc.migusso.sdk.activity.RegisterPhoneActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

/**
 * 注册获取短信验证码回调监听器。
 */
public final class RegisterPhoneTokenListener implements TokenListener {

    private RegisterPhoneActivity activity;

    public RegisterPhoneTokenListener(RegisterPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGetTokenComplete(JSONObject jsonObject) {
        // A null reply sends a fixed failure text, with arg1 left at 0.
        if (jsonObject == null) {
            Message errorMessage = Message.obtain();
            errorMessage.what = 18;
            String severMsg = "获取短信验证码失败";
            errorMessage.obj = severMsg;
            if (RegisterPhoneActivity.getHandler(activity) != null) {
                RegisterPhoneActivity.getHandler(activity).sendMessage(errorMessage);
            }
        } else {
            // A missing resultCode reads as -1, which is not 102000 and so takes the error path
            // with arg1 -1.
            int resultCode = jsonObject.optInt("resultCode", -1);
            if (resultCode != 102000) {
                Message errorMessage = Message.obtain();
                errorMessage.what = 18;
                errorMessage.arg1 = resultCode;
                // For 103510 and 103511 the message object is the reply's smsCode field rather
                // than an error text.
                if (103510 == resultCode || 103511 == resultCode) {
                    errorMessage.obj = jsonObject.optString("smsCode");
                } else {
                    // A local text for the code is preferred; when getErrorMessage gives an empty
                    // or null text, the server's resultString is used, which is an empty string
                    // when absent.
                    String severMsg = RegisterPhoneActivity.getErrorMessage(resultCode);
                    if (TextUtils.isEmpty(severMsg)) {
                        errorMessage.obj = jsonObject.optString("resultString");
                    } else {
                        errorMessage.obj = severMsg;
                    }
                }
                if (RegisterPhoneActivity.getHandler(activity) != null) {
                    RegisterPhoneActivity.getHandler(activity).sendMessage(errorMessage);
                }
            } else {
                // validcode_length reads as 0 when absent; obtainMessage(17, obj) boxes it as an
                // Integer in obj, not in arg1.
                int validCodeLength = jsonObject.optInt("validcode_length");
                if (RegisterPhoneActivity.getHandler(activity) != null) {
                    RegisterPhoneActivity.getHandler(activity).obtainMessage(17, validCodeLength).sendToTarget();
                }
            }
        }
    }
}
