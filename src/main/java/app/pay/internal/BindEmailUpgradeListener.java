/*
 * Receives the email-upgrade reply started by BindCodeInputListener, hides its progress indicator,
 * and passes the JSON unchanged to the activity's email result handler.
 */
package app.pay.internal;

import com.cmcc.migusso.sdk.activity.ValidCode4BindActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

final class BindEmailUpgradeListener implements TokenListener {
    private BindCodeInputListener owner;

    BindEmailUpgradeListener(BindCodeInputListener bindcodeinputlistener) {
        this.owner = bindcodeinputlistener;
    }

    @Override
    public final void onGetTokenComplete(JSONObject jsonobject) {
        owner.activity.dismissProgress();
        ValidCode4BindActivity.handleEmailResult(owner.activity, jsonobject);
    }
}
