package app.pay.internal;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.cmcc.migusso.sdk.activity.LoginActivity;

import java.lang.ref.WeakReference;

/**
 * Moves the login page for the soft keyboard: obj 1 (the keyboard is open) hides the logo so the
 * fields stay in sight, obj 2 shows it again.
 */
public final class LayoutHandler extends Handler {
    private final WeakReference<LoginActivity> activityRef;

    public LayoutHandler(LoginActivity activity) {
        activityRef = new WeakReference<LoginActivity>(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
        LoginActivity activity = activityRef.get();
        if (activity == null || activity.isFinishing() || LoginActivity.getLogoView(activity) == null) {
            return;
        }
        int state = msg.obj instanceof Integer ? (Integer) msg.obj : 2;
        LoginActivity.getLogoView(activity).setVisibility(state == 1 ? View.GONE : View.VISIBLE);
    }
}
