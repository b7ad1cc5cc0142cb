/*
 * Timer tick with the same logic as UpgradeCountdownRetryTask. It posts message 17 while the
 * page's countdown is above 0 and message 18 after that, only when a handler is present. The
 * countdown is read here but never lowered.
 */
package app.pay.internal;

import com.cmcc.migusso.sdk.activity.AbcUpgradeActivity;

import java.util.TimerTask;

/**
 * 升级页面的倒计时任务
 */
public final class UpgradeCountdownTask extends TimerTask {
    private AbcUpgradeActivity upgradeActivity;//升级页面

    /**
     * 创建一个新的实例 UpgradeCountdownTask.
     */
    public UpgradeCountdownTask(AbcUpgradeActivity upgradeActivity) {
        this.upgradeActivity = upgradeActivity;
    }

    @Override
    public final void run() {
        // A countdown of exactly 0 already takes the message 18 branch.
        if (AbcUpgradeActivity.getCountdown(upgradeActivity) > 0) {
            if (AbcUpgradeActivity.getHandler(upgradeActivity) != null) {
                AbcUpgradeActivity.getHandler(upgradeActivity).sendEmptyMessage(17);
            }
        } else {
            if (AbcUpgradeActivity.getHandler(upgradeActivity) != null) {
                AbcUpgradeActivity.getHandler(upgradeActivity).sendEmptyMessage(18);
            }
        }

    }

}
