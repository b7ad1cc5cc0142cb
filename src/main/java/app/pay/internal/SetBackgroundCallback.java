/*
 * When invoked, applies the drawable from the activity's static background getter to its
 * background view, replacing the background it had.
 */
package app.pay.internal;

import com.cmcc.migusso.sdk.activity.UserManageActivity;
import com.cmcc.migusso.sdk.common.ICallBack;

public final class SetBackgroundCallback implements ICallBack {
    private UserManageActivity activity;

    public SetBackgroundCallback(UserManageActivity activity) {
        this.activity = activity;

    }

    @Override
    public final void callback() {
        activity.backgroundView.setBackgroundDrawable(UserManageActivity.getBackgroundDrawable());
    }


}
