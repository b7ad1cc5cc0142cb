/*
 * Swaps the old account for the target phone in the saved login history, then finishes the
 * password screen with RESULT_FIRST_USER. This is the only difference from SaveUserOkCallback,
 * which returns RESULT_OK.
 */
package app.pay.internal;

import android.app.Activity;

import com.cmcc.migusso.sdk.activity.UpgradeSetPasswordActivity;
import com.cmcc.migusso.sdk.common.ICallBack;
import com.cmcc.migusso.ssoutil.HistoryInfoUtils;

public final class SaveUserResultCallback implements ICallBack {
    private UpgradeSetPasswordActivity.ActivityHandler userCallback;
    private UpgradeSetPasswordActivity activity;

    public SaveUserResultCallback(UpgradeSetPasswordActivity.ActivityHandler userCallback, UpgradeSetPasswordActivity activity) {
        this.userCallback = userCallback;
        this.activity = activity;

    }

    @Override
    public final void callback() {
        // The old entry is removed before the new one is inserted, so a matching account and phone
        // end up present once.
        HistoryInfoUtils.removeUser(activity, UpgradeSetPasswordActivity.getAbcAccount(activity));
        HistoryInfoUtils.insertUser(activity, UpgradeSetPasswordActivity.getTargetPhone(activity));
        activity.setResult(Activity.RESULT_FIRST_USER);
        activity.finish();
    }


}
