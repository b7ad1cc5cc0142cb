/*
 * Reports the verification code check on the registration verification screen to the activity's
 * handler: what 18 on failure, what 17 on success, and nothing when the handler is null.
 */
package app.pay.internal;

import com.cmcc.migusso.sdk.activity.RegisterValidActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

/**
 * 注册验证码校验回调监听器。
 */
public final class RegisterValidTokenListener implements TokenListener {

    private RegisterValidActivity activity;

    public RegisterValidTokenListener(RegisterValidActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGetTokenComplete(JSONObject jsonObject) {
        if (jsonObject == null) {
            if (RegisterValidActivity.getHandler(activity) != null) {
                // A null reply sends a fixed text in obj, with arg1 left at 0.
                RegisterValidActivity.getHandler(activity).obtainMessage(18, "验证码验证失败").sendToTarget();
            }
        } else {
            int resultCode = jsonObject.optInt("resultCode", -1);
            // resultString is read once and sent in obj on both paths, with the code in arg1 and
            // arg2 fixed at 0; when absent it is an empty string.
            String severMsg = jsonObject.optString("resultString");
            if (resultCode != 102000) {
                if (RegisterValidActivity.getHandler(activity) != null) {
                    RegisterValidActivity.getHandler(activity).obtainMessage(18, resultCode, 0, severMsg).sendToTarget();
                }
            } else {
                if (RegisterValidActivity.getHandler(activity) != null) {
                    RegisterValidActivity.getHandler(activity).obtainMessage(17, resultCode, 0, severMsg).sendToTarget();
                }
            }
        }
    }
}
