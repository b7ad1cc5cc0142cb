/*
 * Runs the same tick logic as VerifyOldPhoneCountdownTask but holds the activity directly. Each
 * run posts 17 while the countdown is above 0 and 18 once it is 0 or below. It never changes the
 * countdown itself.
 */
package app.pay.internal;

import com.cmcc.migusso.sdk.activity.VerifyOldPhoneActivity;

import java.util.TimerTask;

public final class VerifyOldPhoneTimerTask extends TimerTask {
    private VerifyOldPhoneActivity activity;

    public VerifyOldPhoneTimerTask(VerifyOldPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (VerifyOldPhoneActivity.getCountdown(this.activity) > 0) {
            if (VerifyOldPhoneActivity.getHandler(this.activity) != null) {
                VerifyOldPhoneActivity.getHandler(this.activity).sendEmptyMessage(17);
            }
        } else if (VerifyOldPhoneActivity.getHandler(this.activity) != null) {
            VerifyOldPhoneActivity.getHandler(this.activity).sendEmptyMessage(18);
        }
    }
}
