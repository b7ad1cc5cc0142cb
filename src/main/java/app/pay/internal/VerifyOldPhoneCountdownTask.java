/*
 * Timer task scheduled by VerifyOldPhoneSendListener. On each tick it asks the activity's handler
 * either to step the countdown or to end it.
 */
package app.pay.internal;

import com.cmcc.migusso.sdk.activity.VerifyOldPhoneActivity;

import java.util.TimerTask;

final class VerifyOldPhoneCountdownTask extends TimerTask {
    private VerifyOldPhoneSendListener owner;

    VerifyOldPhoneCountdownTask(VerifyOldPhoneSendListener verifyoldphonesendlistener) {
        this.owner = verifyoldphonesendlistener;
    }

    @Override
    public final void run() {
        // A countdown above 0 posts 17, and 0 or below posts 18. The task neither changes the
        // countdown nor cancels itself, so while the timer runs, 18 repeats every tick once zero
        // is reached.
        if (VerifyOldPhoneActivity.getCountdown(this.owner.activity) > 0) {
            if (VerifyOldPhoneActivity.getHandler(this.owner.activity) != null) {
                VerifyOldPhoneActivity.getHandler(this.owner.activity).sendEmptyMessage(17);
            }
        } else if (VerifyOldPhoneActivity.getHandler(this.owner.activity) != null) {
            VerifyOldPhoneActivity.getHandler(this.owner.activity).sendEmptyMessage(18);
        }
    }
}
