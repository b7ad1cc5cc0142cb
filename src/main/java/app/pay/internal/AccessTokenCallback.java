package app.pay.internal;

import com.cmcc.migusso.sdk.activity.LoginActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

/**
 * The answer to a sign-in from the login page; flag tells how it was made (empty for the
 * automatic one), which the page records.
 */
public final class AccessTokenCallback implements TokenListener {
    private LoginActivity activity;
    private String flag;

    public AccessTokenCallback(LoginActivity activity, String flag) {
        this.activity = activity;
        this.flag = flag;
    }

    @Override
    public final void onGetTokenComplete(JSONObject json) {
        LoginActivity.handleLoginResult(activity, json, flag);
    }
}
