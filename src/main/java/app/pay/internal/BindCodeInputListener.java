/*
 * Starts the bind request once the code view reports a full code. It shows a progress indicator,
 * then sends the code either as a bind-code check or as an email upgrade. The reply goes to a
 * listener that keeps this object as its owner so it can reach the activity.
 */
package app.pay.internal;

import com.cmcc.migusso.sdk.activity.ValidCode4BindActivity;
import com.cmcc.migusso.sdk.view.ValidCodeView;

public final class BindCodeInputListener implements ValidCodeView.OnCodeCompleteListener {
    /**
     * Package-private so that BindCodeVerifyListener and BindEmailUpgradeListener can reach the
     * activity through their owner reference.
     */
    final ValidCode4BindActivity activity;

    public BindCodeInputListener(ValidCode4BindActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCompleted(String str) {
        this.activity.showProgress("绑定中");
        // Bind type "1" goes through verifyBindCode; any other value, null included, takes the
        // email upgrade path with the typed code passed after the session id.
        if ("1".equals(ValidCode4BindActivity.getBindType(this.activity))) {
            ValidCode4BindActivity.getAuthClient(this.activity).verifyBindCode(this.activity.userName, this.activity.openIdType, str, ValidCode4BindActivity.getMsisdn(this.activity), ValidCode4BindActivity.getSessionId(this.activity), new BindCodeVerifyListener(this));
        } else {
            ValidCode4BindActivity.getAuthClient(this.activity).startEmailUpgrade(this.activity.userName, this.activity.openIdType, ValidCode4BindActivity.getEmail(this.activity), ValidCode4BindActivity.getMsisdn(this.activity), null, "0", ValidCode4BindActivity.getSessionId(this.activity), str, new BindEmailUpgradeListener(this));
        }
    }
}
