/*
 * Receives the password-recovery verification reply, dismisses the activity's progress indicator
 * first, and then hands the JSON unchanged to the activity's static handleResult.
 */
package app.pay.internal;

import com.cmcc.migusso.sdk.activity.ValidCode4FindPasswordActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

public final class FindPwdVerifyListener implements TokenListener {
    private ValidCode4FindPasswordActivity activity;

    public FindPwdVerifyListener(ValidCode4FindPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGetTokenComplete(JSONObject jSONObject) {
        this.activity.dismissProgress();
        ValidCode4FindPasswordActivity.handleResult(this.activity, jSONObject);
    }
}
