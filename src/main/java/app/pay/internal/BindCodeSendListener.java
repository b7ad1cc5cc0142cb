/*
 * Handles the reply to a bind SMS-code request. Failures become what-19 messages for the
 * activity's handler to display, and success starts a one-second countdown timer stored on the
 * activity.
 */
package app.pay.internal;

import android.os.Message;

import com.cmcc.migusso.sdk.activity.ValidCode4BindActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import java.util.Timer;

import org.json.JSONObject;

public final class BindCodeSendListener implements TokenListener {
    private ValidCode4BindActivity activity;

    public BindCodeSendListener(ValidCode4BindActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGetTokenComplete(JSONObject jSONObject) {
        Message obtain;
        // A null reply sends a fixed failure text with arg1 left at 0; when the activity has no
        // handler the message is simply dropped.
        if (jSONObject == null) {
            obtain = Message.obtain();
            obtain.what = 19;
            obtain.obj = "获取短信验证码失败";
            if (ValidCode4BindActivity.getHandler(this.activity) != null) {
                ValidCode4BindActivity.getHandler(this.activity).sendMessage(obtain);
                return;
            }
            return;
        }
        // A missing resultCode reads as -1, which takes the failure branch like every code other
        // than 102000.
        int optInt = jSONObject.optInt("resultCode", -1);
        if (102000 != optInt) {
            obtain = Message.obtain();
            obtain.what = 19;
            obtain.arg1 = optInt;
            // For these two codes the shown text is the reply's smsCode field instead of a parsed
            // error message; arg1 still carries the code.
            if (103510 == optInt || 103511 == optInt) {
                obtain.obj = jSONObject.optString("smsCode");
            } else {
                obtain.obj =ValidCode4BindActivity.parseErrorMessage(optInt, jSONObject);
            }
            if (ValidCode4BindActivity.getHandler(this.activity) != null) {
                ValidCode4BindActivity.getHandler(this.activity).sendMessage(obtain);
                return;
            }
            return;
        }
        // Timer(true) runs on a daemon thread; it is stored on the activity first, then read back
        // to schedule the countdown with no delay and a 1000 ms period.
        ValidCode4BindActivity.setTimer(this.activity, new Timer(true));
        ValidCode4BindActivity.getTimer(this.activity).schedule(new ValidCode4BindActivity.CountdownTask(this.activity.context), 0, 1000);
    }
}
