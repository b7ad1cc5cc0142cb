/*
 * ICallBack that only finishes the user management activity. It sets no result, so the caller gets
 * the default RESULT_CANCELED unless one was set earlier.
 */
package app.pay.internal;

import com.cmcc.migusso.sdk.activity.UserManageActivity;
import com.cmcc.migusso.sdk.common.ICallBack;

public final class UserManageFinishCallBack implements ICallBack {
    private UserManageActivity.UserManageCallBack callBack;
    private UserManageActivity activity;

    public UserManageFinishCallBack(UserManageActivity.UserManageCallBack callBack, UserManageActivity activity) {
        this.callBack = callBack;
        this.activity = activity;
    }

    @Override
    public final void callback() {
        this.activity.finish();
    }
}
