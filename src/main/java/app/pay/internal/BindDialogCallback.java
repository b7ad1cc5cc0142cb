/*
 * Dialog answer for the bind screen: true calls confirmBind on the activity, and false does
 * nothing at all.
 */
package app.pay.internal;

import com.cmcc.migusso.sdk.activity.BindAccountActivity;
import com.cmcc.migusso.sdk.common.BoolCallBack;

public final class BindDialogCallback implements BoolCallBack {
    private BindAccountActivity activity;

    public BindDialogCallback(BindAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void callback(boolean result) {
        if (result) {
            BindAccountActivity.confirmBind(activity);
        }
    }
}
