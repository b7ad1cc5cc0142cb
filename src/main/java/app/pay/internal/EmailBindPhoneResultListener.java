/*
 * Passes each token reply, null included, straight to EmailBindPhoneActivty.onBindResult with the
 * activity it was built with; no field of the reply is read here.
 */
package app.pay.internal;

import com.cmcc.migusso.sdk.activity.EmailBindPhoneActivty;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

/**
 * 邮箱绑定手机号activity 确认监听
 *
 */
public final class EmailBindPhoneResultListener implements TokenListener {
    private EmailBindPhoneActivty activity;

    public EmailBindPhoneResultListener(EmailBindPhoneActivty activity) {
        this.activity = activity;
    }

    @Override
    public final void onGetTokenComplete(JSONObject result) {
        EmailBindPhoneActivty.onBindResult(activity, result);
    }

}
