/*
 * Posted work that ends the auto-login flow, dismissing the loading indicator first and then
 * exiting the login screen.
 */
package app.pay.internal;

import com.cmcc.migusso.sdk.activity.AutoLoginActivity;

public final class AutoLoginFinishRunnable implements Runnable {
    private AutoLoginActivity activity;

    public AutoLoginFinishRunnable(AutoLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        AutoLoginActivity.dismissLoading(activity);
        AutoLoginActivity.exitLogin(activity);
    }
}
