/*
 * Runs the forget-password countdown on the main thread. A message with what 1, the code
 * ForgetPwdSmsCallback posts after the SMS request succeeds, is handed to the activity's countdown
 * step together with this handler.
 */
package app.pay.internal;

import android.os.Handler;
import android.os.Message;

import com.cmcc.migupaysdk.activity.MiguMoneyForgetPwdActivity;

public final class ForgetPwdHandler extends Handler {

    private MiguMoneyForgetPwdActivity activity;

    public ForgetPwdHandler(MiguMoneyForgetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {

            case 1:
                MiguMoneyForgetPwdActivity.handleCountdown(activity, this);
                break;
        }
    }
}
