package app.pay.internal;

import android.content.DialogInterface;

import com.cmcc.migusso.sdk.activity.LoginActivity;
import com.cmcc.migusso.sdk.common.TokenProcess;

/**
 * The progress of a sign-in on the login page was cancelled: its answer is no longer wanted
 * (the shared flag makes the SDK drop it) and the app's token process is told.
 */
public final class ConditionCancelListener implements DialogInterface.OnCancelListener {
    private LoginActivity activity;

    public ConditionCancelListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        ResultJsonBuilder.getInstance().flag = true;
        LoginActivity.setLoginPending(activity, false);
        TokenProcess tokenProcess = LoginActivity.getTokenProcess(activity);
        if (tokenProcess != null) {
            tokenProcess.loginCancel(true);
        }
    }
}
