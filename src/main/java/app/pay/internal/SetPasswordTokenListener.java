/*
 * Passes every token reply, null included, unchanged to SetPassword4BindActivity.handleBindResult
 * with the held activity, with no checks of its own.
 */
package app.pay.internal;

import com.cmcc.migusso.sdk.activity.SetPassword4BindActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

/**
 * 绑定设置密码结果回调。
 */
public final class SetPasswordTokenListener implements TokenListener {

    private SetPassword4BindActivity activity;

    public SetPasswordTokenListener(SetPassword4BindActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGetTokenComplete(JSONObject jsonObject) {
        SetPassword4BindActivity.handleBindResult(activity, jsonObject);
    }
}
