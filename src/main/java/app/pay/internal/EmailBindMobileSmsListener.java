/*
 * Turns the server's reply to the SMS-code request on EmailBindMobileActivity into messages for
 * the activity's handler. A null reply, or any resultCode other than 102000, posts message 35 with
 * the text or smsCode in obj and the code in arg1. A 102000 reply stores validcode_length on the
 * activity and posts empty message 34.
 */
package app.pay.internal;

import android.os.Message;
import android.text.TextUtils;

import com.cmcc.migusso.sdk.activity.EmailBindMobileActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

/**
 * 邮箱绑定手机号码activity请求短信息验证码返回处理
 *
 */
public final class EmailBindMobileSmsListener implements TokenListener {

    private EmailBindMobileActivity activity;

    public EmailBindMobileSmsListener(EmailBindMobileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGetTokenComplete(final JSONObject result) {
        // activity.dismissLoading() runs for every response, null included, before any message is built.
        activity.dismissLoading();
        if (result == null) {
            Message msg = Message.obtain();
            msg.what = 35;
            msg.obj = "获取短信验证码失败";
            if (EmailBindMobileActivity.getHandler(activity) != null) {
                EmailBindMobileActivity.getHandler(activity).sendMessage(msg);
            }
        } else {
            // A missing or non-numeric resultCode reads as -1, so such a reply always takes the
            // error branch with arg1 set to -1.
            int retCode = result.optInt("resultCode", -1);
            if (retCode != 102000) {
                Message msg = Message.obtain();
                msg.what = 35;
                msg.arg1 = retCode;
                // For codes 103510 and 103511, obj carries the reply's smsCode field instead of
                // error text, and optString gives "" when that field is absent.
                if (103510 == retCode || 103511 == retCode) {
                    msg.obj = result.optString("smsCode");
                } else {
                    String retString = EmailBindMobileActivity.getErrorText(retCode, result);
                    // Falls back to the response's resultString when getErrorText(retCode, result) gives null
                    // or "".
                    if (TextUtils.isEmpty(retString)) {
                        msg.obj = result.optString("resultString");
                    } else {
                        msg.obj = retString;
                    }
                }

                if (EmailBindMobileActivity.getHandler(activity) != null) {
                    EmailBindMobileActivity.getHandler(activity).sendMessage(msg);
                }
            } else {
                // A missing validcode_length reads as 0, and that 0 is stored on the activity as
                // is before 34 is sent.
                EmailBindMobileActivity.setValidCodeLength(activity, result.optInt("validcode_length"));
                EmailBindMobileActivity.getHandler(activity).sendEmptyMessage(34);
            }
        }

    }

}
