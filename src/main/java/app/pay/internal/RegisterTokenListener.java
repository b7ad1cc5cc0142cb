/*
 * Handles the registration submit result on the registration screen. It broadcasts the outcome
 * through PayHelper with type "2" and the phone number, then sends what 17 to the activity's
 * handler on success or what 16 with an error text otherwise. Handler messages are skipped when
 * the handler is null, but the broadcast is not.
 */
package app.pay.internal;

import android.os.Message;
import android.text.TextUtils;

import com.cmcc.migusso.sdk.activity.RegisterActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

/**
 * 注册获取Token回调监听器。
 */
public final class RegisterTokenListener implements TokenListener {

    private RegisterActivity activity;

    public RegisterTokenListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGetTokenComplete(JSONObject jsonObject) {
        if (jsonObject == null) {
            Message errorMessage = Message.obtain();
            errorMessage.what = 16;
            String severMsg = "抱歉，注册失败";
            errorMessage.obj = severMsg;
            if (RegisterActivity.getHandler(activity) != null) {
                RegisterActivity.getHandler(activity).sendMessage(errorMessage);
            }
            // For a null reply the broadcast uses code 1 and the same fixed text sent to the
            // handler.
            PayHelper.broadcastUnionAuthResult(activity.context, "2", RegisterActivity.getPhoneNumber(activity), 1, severMsg);
        } else {
            int resultCode = jsonObject.optInt("resultCode", -1);
            // Each non-null reply is broadcast first, with its raw code and resultString, before
            // success or failure is decided.
            PayHelper.broadcastUnionAuthResult(activity.context, "2", RegisterActivity.getPhoneNumber(activity), resultCode, jsonObject.optString("resultString"));
            if (resultCode != 102000) {
                Message errorMessage = Message.obtain();
                errorMessage.what = 16;
                errorMessage.arg1 = resultCode;
                // A local text for the code is preferred, and an empty one falls back to
                // resultString; for example, a missing resultCode gives arg1 -1, and the text
                // comes from getErrorMessage(-1) or else from resultString.
                String severMsg = RegisterActivity.getErrorMessage(resultCode);
                if (TextUtils.isEmpty(severMsg)) {
                    errorMessage.obj = jsonObject.optString("resultString");
                } else {
                    errorMessage.obj = severMsg;
                }
                if (RegisterActivity.getHandler(activity) != null) {
                    RegisterActivity.getHandler(activity).sendMessage(errorMessage);
                }
            } else {
                if (RegisterActivity.getHandler(activity) != null) {
                    // Success sends only what 17, with no data.
                    RegisterActivity.getHandler(activity).sendEmptyMessage(17);
                }
            }
        }
    }
}
