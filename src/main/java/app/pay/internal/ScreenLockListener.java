/*
 * Pauses and resumes bar-code status polling with the screen. Screen off marks the current loader
 * as not running, so status results that arrive later are ignored. User present creates a new
 * loader for the activity.
 */
package app.pay.internal;

import com.cmcc.migupaysdk.activity.MiguMoneyBarCodeExchangeActivity;
import com.cmcc.util.LogUtil;

public final class ScreenLockListener implements ScreenStateMonitor.ScreenListener {
    private MiguMoneyBarCodeExchangeActivity activity;

    public ScreenLockListener(MiguMoneyBarCodeExchangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScreenOff() {
        LogUtil.error("screen", "屏幕锁定，任务停止");
        if (MiguMoneyBarCodeExchangeActivity.getLoader(activity) != null) {
            MiguMoneyBarCodeExchangeActivity.getLoader(activity).running = false;
        }
    }

    @Override
    public final void onUserPresent() {
        LogUtil.error("screen", "屏幕解锁，任务开始");
        MiguMoneyBarCodeExchangeActivity.createLoader(activity);
    }
}
