/*
 * Callback that reloads the user information on the bind-account activity each time it is invoked.
 * It takes no argument and does nothing else.
 */
package app.pay.internal;

import com.cmcc.migusso.sdk.activity.BindAccountActivity;
import com.cmcc.migusso.sdk.common.ICallBack;

public final class BindRefreshCallback implements ICallBack {
    private BindAccountActivity.BindHandler listener;
    private BindAccountActivity activity;

    public BindRefreshCallback(BindAccountActivity.BindHandler listener, BindAccountActivity activity) {
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public final void callback() {
        BindAccountActivity.reloadUserInfo(activity);
    }
}
