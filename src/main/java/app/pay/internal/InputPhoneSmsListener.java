/*
 * Maps the SMS-code reply on InputPhone4FindPasswordActivity to handler messages. A null reply, or
 * any resultCode other than 102000, posts message 19 with the code in arg1 and the text or smsCode
 * in obj. A 102000 reply stores validcode_length and posts empty message 17.
 */
package app.pay.internal;

import android.os.Message;
import android.text.TextUtils;

import com.cmcc.migusso.sdk.activity.InputPhone4FindPasswordActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

/**
 * 短信验证码结果监听
 *
 */
public final class InputPhoneSmsListener implements TokenListener {
    private InputPhone4FindPasswordActivity activity;

    public InputPhoneSmsListener(InputPhone4FindPasswordActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onGetTokenComplete(final JSONObject result) {
        // activity.nextButton.stopLoading() runs on every response, null included, before any message is built.
        activity.nextButton.stopLoading();
        if (result == null) {
            // 获取短信验证码失败
            Message msg = Message.obtain();
            msg.what = 19;
            msg.obj = "获取短信验证码失败";
            if (InputPhone4FindPasswordActivity.getHandler(activity) != null) {
                InputPhone4FindPasswordActivity.getHandler(activity).sendMessage(msg);
            }
        } else {
            // A missing resultCode defaults to -1, which can never equal 102000, so it is reported
            // as an error with arg1 set to -1.
            int retCode = result.optInt("resultCode", -1);
            if (retCode != 102000) {
                Message msg = Message.obtain();
                msg.what = 19;
                msg.arg1 = retCode;

                // optString gives "" when smsCode is absent, so obj then holds an empty string
                // rather than null.
                if (103510 == retCode || 103511 == retCode) {// 此处得到的是短信验证码
                    msg.obj = result.optString("smsCode");
                } else {
                    // Error text comes from getErrorText(retCode) alone. When that is null or "", the
                    // response's resultString is shown.
                    String retString = InputPhone4FindPasswordActivity.getErrorText(retCode);
                    if (TextUtils.isEmpty(retString)) {
                        msg.obj = result.optString("resultString");
                    } else {
                        msg.obj = retString;
                    }
                }

                if (InputPhone4FindPasswordActivity.getHandler(activity) != null) {
                    InputPhone4FindPasswordActivity.getHandler(activity).sendMessage(msg);
                }
            } else {
                InputPhone4FindPasswordActivity.setValidCodeLength(activity, result.optInt("validcode_length"));
                // validcode_length reads as 0 when absent. The activity stores the value before 17
                // is posted, so the handler already sees the new length.
                InputPhone4FindPasswordActivity.getHandler(activity).sendEmptyMessage(17);
            }
        }

    }

}
