package app.pay.internal;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cmcc.migusso.sdk.activity.NewPhoneCheckActivity;
import com.cmcc.migusso.sdk.activity.VerifyOldPhoneActivity;

/**
 * VerifyOldPhoneActivity's screen updates: 17 one second of the SMS countdown, 18 its end, 19 the
 * SMS code could not be sent (arg1 result code, obj text), 20 the old number is verified, so the
 * new number is asked for (NewPhoneCheckActivity, request 100), 21 and 22 it is not (obj text).
 */
public final class VerifyHandler extends Handler {
    private final VerifyOldPhoneActivity activity;

    public VerifyHandler(VerifyOldPhoneActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.isFinishing()) {
            return;
        }
        switch (msg.what) {
            case 17:
                VerifyOldPhoneActivity.getSmsCodeButton(activity).setEnabled(false);
                VerifyOldPhoneActivity.getSmsCodeButton(activity).setText(
                        VerifyOldPhoneActivity.decrementCountdown(activity) + "s");
                break;
            case 18:
                if (VerifyOldPhoneActivity.getSmsTimer(activity) != null) {
                    VerifyOldPhoneActivity.getSmsTimer(activity).cancel();
                    VerifyOldPhoneActivity.setSmsTimer(activity, null);
                }
                VerifyOldPhoneActivity.setCountdown(activity, VerifyOldPhoneActivity.getTotalCountdown(activity));
                VerifyOldPhoneActivity.getSmsCodeButton(activity).setText("获取验证码");
                VerifyOldPhoneActivity.getSmsCodeButton(activity).setEnabled(true);
                break;
            case 19:
                VerifyOldPhoneActivity.getSmsCodeButton(activity).setEnabled(true);
                VerifyOldPhoneActivity.handleError(activity, activity, msg.arg1, (String) msg.obj);
                break;
            case 20: {
                activity.dismissLoading();
                Intent intent = new Intent(activity, NewPhoneCheckActivity.class);
                intent.putExtra("oldmsisdn", VerifyOldPhoneActivity.getOldPhone(activity));
                intent.putExtra("bindType", 2);
                intent.putExtra("userName", activity.getIntent().getStringExtra("userName"));
                intent.putExtra("openIDType", activity.getIntent().getStringExtra("openIDType"));
                activity.startActivityForResult(intent, 100);
                break;
            }
            case 21:
                activity.dismissLoading();
                activity.showMessage(msg.obj != null ? (String) msg.obj : "验证失败");
                break;
            case 22:
                activity.dismissLoading();
                VerifyOldPhoneActivity.handleError(activity, activity, msg.arg1, (String) msg.obj);
                break;
            default:
                break;
        }
    }
}
