/*
 * Forwards the old-phone verification reply unchanged to
 * VerifyOldPhoneActivity.handleVerifyResult. Unlike the find-password verifier, it dismisses no
 * progress indicator first.
 */
package app.pay.internal;

import com.cmcc.migusso.sdk.activity.VerifyOldPhoneActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

public final class VerifyOldPhoneTokenListener implements TokenListener {
    private VerifyOldPhoneActivity activity;

    public VerifyOldPhoneTokenListener(VerifyOldPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGetTokenComplete(JSONObject jSONObject) {
        VerifyOldPhoneActivity.handleVerifyResult(this.activity, jSONObject);
    }
}
