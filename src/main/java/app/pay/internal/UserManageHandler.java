package app.pay.internal;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cmcc.migusso.sdk.activity.UserManageActivity;

import java.lang.ref.WeakReference;

/**
 * The answers shown on the personal info page: 17 the account's info came (the page shows it),
 * 18 it did not, 20 the new avatar was taken (obj its address), 21 and 22 it was not.
 */
public final class UserManageHandler extends Handler {
    private final WeakReference<UserManageActivity> activityRef;

    public UserManageHandler(UserManageActivity activity) {
        activityRef = new WeakReference<UserManageActivity>(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
        UserManageActivity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.dismissLoading();
        String text = msg.obj == null ? null : msg.obj.toString();
        switch (msg.what) {
            case 17:
                UserManageActivity.refreshViews(activity);
                break;
            case 20:
                UserManageActivity.setAvatarUrl(activity, text);
                UserManageActivity.refreshViews(activity);
                activity.showToast("头像修改成功");
                break;
            case 18:
            case 21:
            case 22:
                activity.showToast(TextUtils.isEmpty(text) ? "操作失败，请稍后重试" : text);
                break;
            default:
                break;
        }
    }
}
