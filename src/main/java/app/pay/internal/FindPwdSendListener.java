/*
 * Handles the reply to a password-recovery SMS-code request. Failures are posted to the activity's
 * handler as what-19 messages with the code in arg1. Success starts a repeating one-second
 * countdown timer stored on the activity.
 */
package app.pay.internal;

import android.os.Message;
import android.text.TextUtils;

import com.cmcc.migusso.sdk.activity.ValidCode4FindPasswordActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import java.util.Timer;

import org.json.JSONObject;

public final class FindPwdSendListener implements TokenListener {
    private ValidCode4FindPasswordActivity activity;

    public FindPwdSendListener(ValidCode4FindPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGetTokenComplete(JSONObject jSONObject) {
        Message obtain;
        // A null reply posts a fixed failure text with arg1 at 0; with no handler the message is
        // dropped.
        if (jSONObject == null) {
            obtain = Message.obtain();
            obtain.what = 19;
            obtain.obj = "获取短信验证码失败";
            if (ValidCode4FindPasswordActivity.getHandler(this.activity) != null) {
                ValidCode4FindPasswordActivity.getHandler(this.activity).sendMessage(obtain);
                return;
            }
            return;
        }
        // A missing resultCode becomes -1 and so lands in the failure branch, as does every code
        // other than 102000.
        int optInt = jSONObject.optInt("resultCode", -1);
        if (102000 != optInt) {
            obtain = Message.obtain();
            obtain.what = 19;
            obtain.arg1 = optInt;
            // These two codes show the reply's smsCode field as the message text.
            if (103510 == optInt || 103511 == optInt) {
                obtain.obj = jSONObject.optString("smsCode");
            } else {
                // Other codes are looked up in the activity's local error texts. If the lookup
                // gives null or empty, the server's resultString is shown instead; for example an
                // unknown code displays whatever resultString the reply holds.
                String errorString = ValidCode4FindPasswordActivity.getErrorString(optInt);
                if (TextUtils.isEmpty(errorString)) {
                    obtain.obj = jSONObject.optString("resultString");
                } else {
                    obtain.obj = errorString;
                }
            }
            if (ValidCode4FindPasswordActivity.getHandler(this.activity) != null) {
                ValidCode4FindPasswordActivity.getHandler(this.activity).sendMessage(obtain);
                return;
            }
            return;
        }
        // Daemon timer, saved on the activity and then read back to run FindPwdCountdownTask at
        // once and every 1000 ms after.
        ValidCode4FindPasswordActivity.setTimer(this.activity, new Timer(true));
        ValidCode4FindPasswordActivity.getTimer(this.activity).schedule(new ValidCode4FindPasswordActivity.FindPwdCountdownTask(this.activity.context), 0, 1000);
    }
}
