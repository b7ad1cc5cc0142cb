package app.pay.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cmcc.migusso.sdk.activity.ChangeNickNameActivity;

import java.lang.ref.WeakReference;

/**
 * The answer to a nickname change: 17 it was saved (the page returns the nickname), 18 and 19 it
 * was not (obj the text, if any).
 */
public final class NickResultHandler extends Handler {
    private final WeakReference<ChangeNickNameActivity> activityRef;

    public NickResultHandler(ChangeNickNameActivity activity) {
        activityRef = new WeakReference<ChangeNickNameActivity>(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
        ChangeNickNameActivity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.dismissLoading();
        if (msg.what == 17) {
            Intent data = new Intent();
            data.putExtra("nickName", ChangeNickNameActivity.getNickName(activity));
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
            return;
        }
        String text = msg.obj == null ? null : msg.obj.toString();
        MessageDialog2 dialog = new MessageDialog2(activity, TextUtils.isEmpty(text) ? "昵称设置失败" : text);
        ChangeNickNameActivity.setErrorDialog(activity, dialog);
        dialog.show();
    }
}
