/*
 * Callback that finishes the bind-account activity when invoked. It takes no argument, so every
 * call closes the screen.
 */
package app.pay.internal;

import com.cmcc.migusso.sdk.activity.BindAccountActivity;
import com.cmcc.migusso.sdk.common.ICallBack;

public final class BindDismissCallback implements ICallBack {
    private BindAccountActivity.BindHandler listener;
    private BindAccountActivity activity;

    public BindDismissCallback(BindAccountActivity.BindHandler listener, BindAccountActivity activity) {
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public final void callback() {
        activity.finish();
    }
}
