/*
 * Turns the server reply to an unbind request into handler messages for the bind activity, hiding
 * the loading indicator first. A null reply sends what 18 with a fixed text, and result code
 * 102000 sends an empty what 21. Any other code sends what 22 with the code in arg1 and the
 * server's resultString.
 */
package app.pay.internal;

import android.os.Message;

import com.cmcc.migusso.sdk.activity.BindAccountActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

public final class UnbindTokenListener implements TokenListener {
    private BindAccountActivity activity;

    public UnbindTokenListener(BindAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGetTokenComplete(JSONObject json) {
        activity.hideLoading();
        if (json == null) {
            Message message = Message.obtain();
            message.what = 18;
            message.obj = "解绑第三方帐号失败，数据异常";
            if (BindAccountActivity.getHandler(activity) != null) {
                BindAccountActivity.getHandler(activity).sendMessage(message);
                return;
            }
            return;
        }
        // With no resultCode field, optInt yields 0, which takes the what 22 path with arg1 0.
        int resultCode = json.optInt("resultCode");
        if (resultCode == 102000) {
            if (BindAccountActivity.getHandler(activity) != null) {
                BindAccountActivity.getHandler(activity).sendEmptyMessage(21);
            }
            return;
        }
        String resultString = json.optString("resultString");
        Message message = Message.obtain();
        message.what = 22;
        message.arg1 = resultCode;
        message.obj = resultString;
        if (BindAccountActivity.getHandler(activity) != null) {
            BindAccountActivity.getHandler(activity).sendMessage(message);
        }
    }
}
