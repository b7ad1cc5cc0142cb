/*
 * Handles the reply to an SMS-code request on the old-phone screen. Failures go to the activity's
 * handler as what-19 messages with the code in arg1. Success starts a one-second countdown through
 * VerifyOldPhoneCountdownTask.
 */
package app.pay.internal;

import android.os.Message;

import com.cmcc.migusso.sdk.activity.VerifyOldPhoneActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import java.util.Timer;

import org.json.JSONObject;

public final class VerifyOldPhoneSendListener implements TokenListener {
    /**
     * Package-private so VerifyOldPhoneCountdownTask can reach the activity through this listener.
     */
    final VerifyOldPhoneActivity activity;

    public VerifyOldPhoneSendListener(VerifyOldPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGetTokenComplete(JSONObject jSONObject) {
        Message obtain;
        // A null reply posts a fixed failure text with arg1 at 0, dropped if there is no handler.
        if (jSONObject == null) {
            obtain = Message.obtain();
            obtain.what = 19;
            obtain.obj = "获取短信验证码失败";
            if (VerifyOldPhoneActivity.getHandler(this.activity) != null) {
                VerifyOldPhoneActivity.getHandler(this.activity).sendMessage(obtain);
                return;
            }
            return;
        }
        int optInt = jSONObject.optInt("resultCode", -1);
        if (102000 != optInt) {
            obtain = Message.obtain();
            obtain.what = 19;
            obtain.arg1 = optInt;
            // These two codes show the reply's smsCode field; other failures, including -1 for a
            // missing resultCode, use the activity's error message lookup.
            if (103510 == optInt || 103511 == optInt) {
                obtain.obj = jSONObject.optString("smsCode");
            } else {
                obtain.obj =VerifyOldPhoneActivity.getErrorMessage(optInt, jSONObject);
            }
            if (VerifyOldPhoneActivity.getHandler(this.activity) != null) {
                VerifyOldPhoneActivity.getHandler(this.activity).sendMessage(obtain);
                return;
            }
            return;
        }
        // Daemon timer stored on the activity, then read back to run the countdown task at once
        // and every 1000 ms.
        VerifyOldPhoneActivity.setSmsTimer(this.activity, new Timer(true));
        VerifyOldPhoneActivity.getSmsTimer(this.activity).schedule(new VerifyOldPhoneCountdownTask(this), 0, 1000);
    }
}
