/*
 * Runs after an upgrade finishes. It swaps the old user record in history for the upgraded one,
 * then sets result 10 on the page and finishes it. The old user is removed before the new one is
 * inserted, so one run leaves just the upgraded entry for that pair.
 */
package app.pay.internal;

import com.cmcc.migusso.sdk.activity.AbcUpgradeActivity;
import com.cmcc.migusso.sdk.common.ICallBack;
import com.cmcc.migusso.ssoutil.HistoryInfoUtils;

/**
 * 升级完成后的回调
 */
public final class UpgradeFinishCallback implements ICallBack {
    private AbcUpgradeActivity.UpgradeHelper upgradeHelper;
    private AbcUpgradeActivity upgradeActivity;//升级页面

    /**
     * 创建一个新的实例 UpgradeFinishCallback.
     */
    public UpgradeFinishCallback(AbcUpgradeActivity.UpgradeHelper upgradeHelper,
                                 AbcUpgradeActivity upgradeActivity) {
        this.upgradeHelper = upgradeHelper;
        this.upgradeActivity = upgradeActivity;
    }

    @Override
    public final void callback() {
        // 删除升级前的用户记录
        HistoryInfoUtils.removeUser(upgradeActivity,
                AbcUpgradeActivity.getOldUser(upgradeActivity));
        // 将升级后的用户信息加入记录
        HistoryInfoUtils.insertUser(upgradeActivity,
                AbcUpgradeActivity.getUpgradedUser(upgradeActivity));
        // The result has to be set before finish so that the calling activity receives code 10.
        upgradeActivity.setResult(10);
        upgradeActivity.finish();
    }

}
