package app.pay.internal;

import com.cmcc.migusso.sdk.activity.AbstractSsoBaseActivity;
import com.cmcc.migusso.sdk.activity.LoginActivity;
import com.cmcc.migusso.sdk.common.TokenProcess;
import com.cmcc.util.LogUtil;

import org.json.JSONObject;

/**
 * Hands the token of a sign-in to the app's token process off the main thread, and its parsed
 * result back to the login page. A cancelled sign-in (the shared flag) is only logged.
 */
public final class TokenThread extends Thread {
    private LoginActivity activity;
    private String token;

    public TokenThread(LoginActivity activity, String token) {
        this.activity = activity;
        this.token = token;
    }

    @Override
    public final void run() {
        TokenProcess tokenProcess = LoginActivity.getTokenProcess(activity);
        JSONObject result = tokenProcess == null ? null : tokenProcess.parseToken(token);
        if (ResultJsonBuilder.getInstance().flag) {
            LogUtil.info("TokenThread", "login cancelled, result dropped");
            return;
        }
        AbstractSsoBaseActivity.deliverAsyncResult(activity, result);
    }
}
