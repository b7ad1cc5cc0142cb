package app.pay.internal;

import com.cmcc.migusso.sdk.activity.InputOldPassword4ChangePwdActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

/**
 * 通知服务器完成获取令牌返回的结果
 *
 */
public final class InputOldPasswordResultListener implements TokenListener {
    private InputOldPassword4ChangePwdActivity activity;

    public InputOldPasswordResultListener(InputOldPassword4ChangePwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGetTokenComplete(JSONObject result) {
        // No parsing here. The response, including a null one, goes unchanged to onCheckPasswordResult(activity,
        // result).
        InputOldPassword4ChangePwdActivity.onCheckPasswordResult(activity, result);
    }

}
