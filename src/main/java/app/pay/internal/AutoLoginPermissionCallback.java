/*
 * Answers a yes/no prompt during auto-login. True starts SMS login once the SEND_SMS permission
 * check passes, and false switches to the other login route.
 */
package app.pay.internal;

import android.content.Context;

import com.cmcc.migusso.sdk.activity.AutoLoginActivity;
import com.cmcc.migusso.sdk.common.BoolCallBack;

public final class AutoLoginPermissionCallback implements BoolCallBack {
    private AutoLoginActivity activity;
    private Context context;

    public AutoLoginPermissionCallback(AutoLoginActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public final void callback(boolean result) {
        if (result) {
            // When checkPermission returns false, neither login route is started here.
            if (AutoLoginActivity.checkPermission(activity, context, "android.permission.SEND_SMS")) {
                AutoLoginActivity.startSmsLogin(activity);
            }
        } else {
            AutoLoginActivity.startOtherLogin(activity);
        }
    }
}
