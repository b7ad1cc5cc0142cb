package app.pay.internal;

import android.os.Message;

import com.cmcc.migusso.sdk.activity.EmailBindPhoneActivty;
import com.cmcc.migusso.sdk.auth.TokenListener;

import java.util.Timer;

import org.json.JSONObject;

/**
 * 获取短信验证码返回结果监听
 *
 */
public final class EmailBindPhoneSmsListener implements TokenListener {
    private EmailBindPhoneActivty activity;

    public EmailBindPhoneSmsListener(EmailBindPhoneActivty activity) {
        this.activity = activity;
    }

    @Override
    public final void onGetTokenComplete(final JSONObject jsonObject) {
        if (jsonObject == null) {
            // 获取短信验证码失败
            Message msg = Message.obtain();
            msg.what = 19;
            msg.obj = "获取短信验证码失败";
            if (EmailBindPhoneActivty.getHandler(activity) != null) {
                EmailBindPhoneActivty.getHandler(activity).sendMessage(msg);
            }
        } else {
            // A missing resultCode reads as -1 and is handled as an error.
            int retCode = jsonObject.optInt("resultCode", -1);
            if (retCode != 102000) {
                Message msg = Message.obtain();
                msg.what = 19;
                msg.arg1 = retCode;
                if (103510 == retCode || 103511 == retCode) {// 此处得到的是短信验证码
                    msg.obj = jsonObject.optString("smsCode");
                } else {
                    // Unlike the other SMS listeners, there is no resultString fallback here. The
                    // text is whatever getErrorText(retCode, jsonObject) returns.
                    msg.obj = EmailBindPhoneActivty.getErrorText(retCode, jsonObject);
                }
                if (EmailBindPhoneActivty.getHandler(activity) != null) {
                    EmailBindPhoneActivty.getHandler(activity).sendMessage(msg);
                }
            } else {
                // A daemon Timer is handed to startCountdown(...) first. The task then runs at 0 ms and every
                // 1000 ms after.
                EmailBindPhoneActivty.startCountdown(activity, new Timer(true));
                // 启动倒计时
                EmailBindPhoneActivty.getTimer(activity).schedule(new EmailBindPhoneActivty.CountdownTask(activity.context), 0, 1000);
            }
        }
    }
}
