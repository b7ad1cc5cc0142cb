/*
 * Converts the SMS-code reply on LoginActivity into messages for the handler returned by
 * LoginActivity.J. A null reply, or any resultCode other than 102000, sends message 19 with the
 * code in arg1. A 102000 reply passes validcode_length to LoginActivity.a and sends empty message
 * 17.
 */
package app.pay.internal;

import android.os.Message;
import android.text.TextUtils;

import com.cmcc.migusso.sdk.activity.LoginActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

/**
 * 获取短信验证码返回
 *
 */
public final class LoginSmsListener implements TokenListener {
    private LoginActivity activity;

    public LoginSmsListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGetTokenComplete(final JSONObject jsonObject) {
        if (jsonObject == null) {
            // 获取短信验证码失败
            Message msg = Message.obtain();
            msg.what = 19;
            msg.obj = "获取短信验证码失败";
            if (LoginActivity.J(activity) != null) {
                LoginActivity.J(activity).sendMessage(msg);
            }
        } else {
            int retCode = jsonObject.optInt("resultCode", -1);
            if (retCode != 102000) {
                Message msg = Message.obtain();
                msg.what = 19;
                msg.arg1 = retCode;

                if (103510 == retCode || 103511 == retCode) {// 此处得到的是短信验证码
                     msg.obj = jsonObject.optString("smsCode");
                } else {
                    // Error text comes from LoginActivity.e(retCode); when it is null or "", the
                    // reply's resultString is used instead.
                    String retString = LoginActivity.e(retCode);
                    if (TextUtils.isEmpty(retString)) {
                        msg.obj = jsonObject.optString("resultString");
                    } else {
                        msg.obj = retString;
                    }

                }

                if (LoginActivity.J(activity) != null) {
                    LoginActivity.J(activity).sendMessage(msg);
                }
            } else {
                LoginActivity.a(activity, jsonObject.optInt("validcode_length"));
                // Every send in this listener is guarded by a null check on J's handler, so with
                // no handler the reply is dropped without any message.
                if (LoginActivity.J(activity) != null) {
                    LoginActivity.J(activity).sendEmptyMessage(17);
                }
            }
        }

    }
}
