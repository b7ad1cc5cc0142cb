/*
 * Timer task that SmsCodeTokenListener2 schedules once a second. Each run calls the activity's
 * countDown and posts 17 while the value is positive, or 18 once it is zero or below.
 */
package app.pay.internal;

import com.cmcc.migusso.sdk.activity.ThirdBindPhoneActivity;

import java.util.TimerTask;

final class SmsCountdownTask extends TimerTask {
    private SmsCodeTokenListener2 owner;

    SmsCountdownTask(SmsCodeTokenListener2 owner) {
        this.owner = owner;

    }

    @Override
    public final void run() {
        // Posting to the handler hands each step over from the timer thread to the handler's
        // thread.
        if (ThirdBindPhoneActivity.countDown(owner.activity) > 0) {
            if (ThirdBindPhoneActivity.getHandler(owner.activity) != null)
                ThirdBindPhoneActivity.getHandler(owner.activity).sendEmptyMessage(17);
        }
        else {
            if (ThirdBindPhoneActivity.getHandler(owner.activity) != null)
                ThirdBindPhoneActivity.getHandler(owner.activity).sendEmptyMessage(18);
        }
    }


}
