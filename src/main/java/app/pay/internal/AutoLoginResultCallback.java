/*
 * Yes/no callback for auto-login: true sends the user to the other login route, and false exits
 * the login screen entirely.
 */
package app.pay.internal;

import com.cmcc.migusso.sdk.activity.AutoLoginActivity;
import com.cmcc.migusso.sdk.common.BoolCallBack;

public final class AutoLoginResultCallback implements BoolCallBack {
    private AutoLoginActivity activity;

    public AutoLoginResultCallback(AutoLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void callback(boolean result) {
        if (result) {
            AutoLoginActivity.startOtherLogin(activity);
        } else {
            AutoLoginActivity.exitLogin(activity);
        }
    }
}
