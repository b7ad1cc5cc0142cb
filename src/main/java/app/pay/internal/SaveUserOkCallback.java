/*
 * After an account upgrade, replaces the old account in the saved login history with the target
 * phone, then closes the password screen with RESULT_OK.
 */
package app.pay.internal;

import android.app.Activity;

import com.cmcc.migusso.sdk.activity.UpgradeSetPasswordActivity;
import com.cmcc.migusso.sdk.common.ICallBack;
import com.cmcc.migusso.ssoutil.HistoryInfoUtils;

public final class SaveUserOkCallback implements ICallBack {
    private UpgradeSetPasswordActivity.ActivityHandler userCallback;
    private UpgradeSetPasswordActivity activity;

    public SaveUserOkCallback(UpgradeSetPasswordActivity.ActivityHandler userCallback, UpgradeSetPasswordActivity activity) {
        this.userCallback = userCallback;
        this.activity = activity;

    }

    @Override
    public final void callback() {
        // Removal comes before insertion, so if both values match, the entry is removed and then
        // added back rather than the other way round.
        HistoryInfoUtils.removeUser(activity, UpgradeSetPasswordActivity.getAbcAccount(activity));
        HistoryInfoUtils.insertUser(activity, UpgradeSetPasswordActivity.getTargetPhone(activity));
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }


}
