/*
 * Watches a slide switch on the web activity and finishes that activity when the switch reports
 * status 1. Any other status is ignored and the activity stays open.
 */
package app.pay.internal;

import com.cmcc.migupaysdk.activity.BaseWebActivity;
import com.cmcc.migupaysdk.widget.SlideSwitch;

public final class SlideSwitchFinishListener implements SlideSwitch.SwitchStateListener {
    private BaseWebActivity.ActivityHandler bindCallback;
    private BaseWebActivity activity;

    public SlideSwitchFinishListener(BaseWebActivity.ActivityHandler bindCallback, BaseWebActivity activity) {
        this.bindCallback = bindCallback;
        this.activity = activity;

    }

    @Override
    public final void onStateChanged(int status) {
        if (1 == status) {
            activity.finish();
        }
    }


}
