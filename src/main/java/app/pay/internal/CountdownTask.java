/*
 * Timer task that moves the phone binding activity's SMS resend countdown one step and reports
 * each step to the activity's handler.
 */
package app.pay.internal;

import com.cmcc.migusso.sdk.activity.ThirdBindPhoneActivity;

import java.util.TimerTask;

public final class CountdownTask extends TimerTask {
    private ThirdBindPhoneActivity activity;

    public CountdownTask(ThirdBindPhoneActivity activity) {
        this.activity = activity;

    }

    // Message 17 while the countdown is running, 18 once it has run out.
    @Override
    public final void run() {
        // countDown is called on every run whether or not a handler exists, so each execution
        // moves the countdown one step.
        if (ThirdBindPhoneActivity.countDown(activity) > 0) {
            if (ThirdBindPhoneActivity.getHandler(activity) != null)
                ThirdBindPhoneActivity.getHandler(activity).sendEmptyMessage(17);
        }
        else {
            if (ThirdBindPhoneActivity.getHandler(activity) != null)
                ThirdBindPhoneActivity.getHandler(activity).sendEmptyMessage(18);
        }
    }


}
