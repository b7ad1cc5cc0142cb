package app.pay.internal;

import com.cmcc.migusso.sdk.activity.EmailBindPhoneActivty;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

/**
 * 邮箱绑定手机号activity获取令牌结果监听
 *
 */
public final class EmailBindPhoneTokenListener implements TokenListener {
    private EmailBindPhoneActivty activity;

    public EmailBindPhoneTokenListener(EmailBindPhoneActivty activity) {
        this.activity = activity;
    }

    @Override
    public final void onGetTokenComplete(final JSONObject result) {
        // The response is forwarded as received, null included. All handling happens in
        // onBindResult(activity, result).
        EmailBindPhoneActivty.onBindResult(activity, result);
    }

}
