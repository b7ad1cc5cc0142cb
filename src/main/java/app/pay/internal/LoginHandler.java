package app.pay.internal;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cmcc.migusso.sdk.activity.LoginActivity;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * Shows how a sign-in on the login page ended: 16 signed in (an account made by SMS is then
 * offered a password), 102208 the SMS permission was refused, and any other what a failure whose
 * obj is the text or the server's answer.
 */
public final class LoginHandler extends Handler {
    private final WeakReference<LoginActivity> activityRef;

    public LoginHandler(LoginActivity activity) {
        activityRef = new WeakReference<LoginActivity>(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
        LoginActivity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.hideProgressDialog();
        LoginActivity.setLoginPending(activity, false);
        switch (msg.what) {
            case 16:
                String implicit = LoginActivity.getImplicit(activity);
                if ("0".equals(implicit) || "1".equals(implicit)) {
                    LoginActivity.showImplicitDialog(activity);
                } else {
                    if (!TextUtils.isEmpty(LoginActivity.getResultMessage(activity))) {
                        activity.showToast(LoginActivity.getResultMessage(activity));
                    }
                    LoginActivity.resetNeedAlarm(activity);
                    activity.finish();
                }
                break;
            case 102208:
                activity.showToast("未获得发送短信权限，无法自动登录");
                break;
            default:
                String text;
                if (msg.obj instanceof JSONObject) {
                    text = ((JSONObject) msg.obj).optString("resultString");
                } else {
                    text = msg.obj == null ? "" : msg.obj.toString();
                }
                if (TextUtils.isEmpty(text)) {
                    text = "登录失败，请稍后重试";
                }
                MessageDialog2 dialog = new MessageDialog2(activity, text);
                LoginActivity.setTipDialog(activity, dialog);
                dialog.show();
                break;
        }
    }
}
