/*
 * Forwards a token result to RegisterActivity.handleTokenResult unless the shared
 * ResultJsonBuilder singleton has its flag set, in which case the result is dropped.
 */
package app.pay.internal;

import com.cmcc.migusso.sdk.activity.RegisterActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

/**
 * 注册流程Token结果回调监听器。
 */
public final class RegisterUserInfoListener implements TokenListener {

    private RegisterActivity activity;

    public RegisterUserInfoListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGetTokenComplete(JSONObject jo) {
        if (!ResultJsonBuilder.getInstance().flag) {//flag为true时不处理结果
            RegisterActivity.handleTokenResult(activity, jo);
        }
    }
}
