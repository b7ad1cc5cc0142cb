/*
 * Runnable that ends the set-password-for-binding screen with RESULT_OK. Whether a session id
 * exists decides how the outcome is returned.
 */
package app.pay.internal;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.cmcc.migusso.sdk.activity.SetPassword4BindActivity;

import org.json.JSONObject;

/**
 * 绑定设置密码完成后返回结果并关闭界面。
 */
public final class SetPasswordBindRunnable implements Runnable {

    private SetPassword4BindActivity activity;

    public SetPasswordBindRunnable(SetPassword4BindActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // With an empty or null session id, the outcome goes to the registered callback, if any,
        // as JSON built from a fixed text, and the result intent carries no data.
        if (TextUtils.isEmpty(SetPassword4BindActivity.getSessionId(activity))) {
            if (SetPassword4BindActivity.getCallback(activity) != null) {
                JSONObject result = SetPassword4BindActivity.buildResultJson("绑定成功");
                SetPassword4BindActivity.getCallback(activity).callback(result);
            }
            activity.setResult(Activity.RESULT_OK);
        } else {
            // With a session id, the number and the typed password are returned in the intent, and
            // the activity is removed from ActivityStack before it finishes.
            Intent result = new Intent();
            result.putExtra("msisdn", SetPassword4BindActivity.getMsisdn(activity));
            result.putExtra("password", SetPassword4BindActivity.getPasswordInput(activity).getText().toString());
            ActivityStack.getInstance().remove(activity);
            activity.setResult(Activity.RESULT_OK, result);
        }
        activity.finish();
    }
}
