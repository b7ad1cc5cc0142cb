/*
 * Handles the server reply to a bind-third-party-account request and turns it into a Message for
 * the bind activity's handler. The loading indicator is hidden first, whatever the reply. A null
 * reply sends what 20 with a fixed text, and result code 102000 sends what 19 carrying the
 * nickname. Any other code sends what 20 with the code in arg1 and an error text.
 */
package app.pay.internal;

import android.os.Message;

import com.cmcc.migusso.sdk.activity.BindAccountActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

public final class BindAccountTokenListener implements TokenListener {
    private BindAccountActivity activity;

    public BindAccountTokenListener(BindAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGetTokenComplete(JSONObject json) {
        activity.hideLoading();
        if (json == null) {
            Message message = Message.obtain();
            message.what = 20;
            message.obj = "绑定第三方帐号失败，数据异常";
            if (BindAccountActivity.getHandler(activity) != null) {
                BindAccountActivity.getHandler(activity).sendMessage(message);
                return;
            }
            return;
        }
        // optInt yields 0 when resultCode is absent, so such a reply falls to the error branch
        // with arg1 0.
        int resultCode = json.optInt("resultCode");
        if (resultCode == 102000) {
            String nickname = json.optString("nickname");
            if (BindAccountActivity.getHandler(activity) != null) {
                Message message = Message.obtain();
                message.what = 19;
                message.arg1 = resultCode;
                message.obj = nickname;
                BindAccountActivity.getHandler(activity).sendMessage(message);
                return;
            }
            return;
        }
        Message message = Message.obtain();
        message.what = 20;
        message.arg1 = resultCode;
        // For 103527 and 103528 the text comes from the activity's getErrorMessage. Every other
        // code uses the server's resultString as is.
        if (103527 == resultCode || 103528 == resultCode) {
            message.obj = BindAccountActivity.getErrorMessage(activity, resultCode, json);
        } else {
            message.obj = json.optString("resultString");
        }
        if (BindAccountActivity.getHandler(activity) != null) {
            BindAccountActivity.getHandler(activity).sendMessage(message);
        }
    }
}
