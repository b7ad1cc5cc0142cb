package app.pay.internal;

import com.cmcc.migusso.sdk.activity.EmailBindPhoneActivty;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

/**
 * 通知服务器完成邮箱绑定返回结果监听
 *
 */
public final class EmailBindPhoneAccountListener implements TokenListener {
    private EmailBindPhoneActivty activity;

    public EmailBindPhoneAccountListener(EmailBindPhoneActivty activity) {
        this.activity = activity;
    }

    @Override
    public final void onGetTokenComplete(JSONObject jsonObject) {
        // The two activity updates run before onLoginResult(activity, jsonObject) sees the response, whatever
        // it contains, even null.
        EmailBindPhoneActivty.setLoginCancelEnabled(activity, ResultJsonBuilder.getInstance().pending);
        activity.dismissLoading();
        EmailBindPhoneActivty.onLoginResult(activity, jsonObject);
    }
}
