package app.pay.internal;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cmcc.migusso.sdk.activity.BindPhoneNumActivity;
import com.cmcc.util.ResourceUtil;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The results of the bind phone page, on its main thread. SMS code: 10 sent (the SMS button counts
 * down, one message 12 a second), 11 failed (arg1 the code). Binding (handleBindResult): 20 bound,
 * 21 failed (arg1 the code), 22 code or network error, 23 the server's message (102101).
 */
public final class BindResultHandler extends Handler {
    private WeakReference<BindPhoneNumActivity> activityRef;

    public BindResultHandler(BindPhoneNumActivity activity) {
        this.activityRef = new WeakReference<BindPhoneNumActivity>(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
        final BindPhoneNumActivity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String text = msg.obj instanceof String ? (String) msg.obj : null;
        switch (msg.what) {
            case 10:
                startCountdown(activity);
                break;
            case 11:
                BindPhoneNumActivity.getSmsButton(activity).setEnabled(true);
                BindPhoneNumActivity.showResultDialog(activity, activity, msg.arg1, text);
                break;
            case 12:
                int left = BindPhoneNumActivity.decrementCountdown(activity);
                if (left > 0) {
                    BindPhoneNumActivity.getSmsButton(activity).setText(left + "s");
                } else {
                    stopCountdown(activity);
                }
                break;
            case 20:
                activity.dismissLoading();
                BindPhoneNumActivity.setErrorDialog(activity, new MessageDialog2(activity, "绑定成功",
                        new BindPhoneNumFinishCallback(this, activity)));
                BindPhoneNumActivity.getErrorDialog(activity).show();
                break;
            case 21:
                activity.dismissLoading();
                BindPhoneNumActivity.showResultDialog(activity, activity, msg.arg1, text);
                break;
            case 22:
                activity.dismissLoading();
                activity.showInputError(TextUtils.isEmpty(text) ? "请输入正确的短信验证码" : text);
                break;
            case 23:
                activity.dismissLoading();
                BindPhoneNumActivity.setErrorDialog(activity, new MessageDialog2(activity, text));
                BindPhoneNumActivity.getErrorDialog(activity).show();
                break;
            default:
                break;
        }
    }

    private void startCountdown(BindPhoneNumActivity activity) {
        BindPhoneNumActivity.setTiming(activity, true);
        BindPhoneNumActivity.getSmsButton(activity).setEnabled(false);
        BindPhoneNumActivity.setCountdown(activity, BindPhoneNumActivity.getCountdownTotal(activity));
        BindPhoneNumActivity.getSmsButton(activity).setText(
                BindPhoneNumActivity.getCountdown(activity) + "s");
        if (BindPhoneNumActivity.getTimer(activity) != null) {
            BindPhoneNumActivity.getTimer(activity).cancel();
        }
        Timer timer = BindPhoneNumActivity.setTimer(activity, new Timer());
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                sendEmptyMessage(12);
            }
        }, 1000L, 1000L);
    }

    private void stopCountdown(BindPhoneNumActivity activity) {
        if (BindPhoneNumActivity.getTimer(activity) != null) {
            BindPhoneNumActivity.getTimer(activity).cancel();
            BindPhoneNumActivity.setTimer(activity, null);
        }
        BindPhoneNumActivity.setTiming(activity, false);
        BindPhoneNumActivity.setCountdown(activity, BindPhoneNumActivity.getCountdownTotal(activity));
        BindPhoneNumActivity.getSmsButton(activity).setText(activity.getString(
                ResourceUtil.getStringId(activity, "sso_str_resend_sms_code")));
        BindPhoneNumActivity.getSmsButton(activity).setEnabled(true);
    }
}
