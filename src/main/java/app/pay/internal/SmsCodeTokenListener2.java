/*
 * Handles the reply to an SMS verification code request for the phone binding activity. A failure
 * becomes handler message 19, with the code in arg1 and a text in obj. Success starts a daemon
 * Timer that runs SmsCountdownTask once a second, starting at once, to drive the resend countdown.
 */
package app.pay.internal;

import android.os.Message;
import android.text.TextUtils;

import com.cmcc.migusso.sdk.activity.ThirdBindPhoneActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import java.util.Timer;

import org.json.JSONObject;

public final class SmsCodeTokenListener2 implements TokenListener {
    /**
     * Package-visible so that SmsCountdownTask can reach the activity through this listener.
     */
    final ThirdBindPhoneActivity activity;

    public SmsCodeTokenListener2(ThirdBindPhoneActivity activity) {
        this.activity = activity;

    }

    @Override
    public final void onGetTokenComplete(JSONObject jsonObj) {
        if (jsonObj == null) {
            Message msg = Message.obtain();
            msg.what = 19;
            msg.obj = "获取短信验证码失败";
            if (ThirdBindPhoneActivity.getHandler(activity) != null)
                ThirdBindPhoneActivity.getHandler(activity).sendMessage(msg);
        }
        else {
            int resultCode = jsonObj.optInt("resultCode", -1);
            if (resultCode != 102000) {
                Message msg = Message.obtain();
                msg.what = 19;
                msg.arg1 = resultCode;
                // For codes 103510 and 103511, obj carries the reply's smsCode field instead of an
                // error text.
                if (103510 == resultCode || 103511 == resultCode) {
                    msg.obj = jsonObj.optString("smsCode");
                }
                else
                {
                    String msgString = ThirdBindPhoneActivity.getErrorMessage(activity, resultCode);
                    if (TextUtils.isEmpty(msgString)) {
                        msg.obj = jsonObj.optString("resultString");
                    }
                    else
                    {
                        msg.obj = msgString;
                    }
                }
                if (ThirdBindPhoneActivity.getHandler(activity) != null)
                    ThirdBindPhoneActivity.getHandler(activity).sendMessage(msg);
            }
            else {
                // The new timer is stored on the activity before scheduling, so the activity keeps
                // a reference to the running timer; true makes its thread a daemon.
                ThirdBindPhoneActivity.setTimer(activity, new Timer(true));
                ThirdBindPhoneActivity.getTimer(activity).schedule(new SmsCountdownTask(this), 0, 1000);
            }
        }
    }

}
