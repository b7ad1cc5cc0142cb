/*
 * Handles the answer to SmsLoginPresenter.requestSmsCode. A failure goes to the presenter's
 * handler as message 35 with the result code in arg1, and the handler passes it to onSmsCodeError.
 * Success starts the presenter's resend countdown.
 */
package app.pay.internal;

import android.os.Message;

import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

/**
 * 短信验证码获取监听
 */
public final class SmsCodeSendListener implements TokenListener {

    private SmsLoginPresenter presenter;

    public SmsCodeSendListener(SmsLoginPresenter presenter3) {
        presenter = presenter3;
    }

    @Override
    public final void onGetTokenComplete(JSONObject json) {
        // A null answer sends a fixed error text, with arg1 left at 0 because Message.obtain
        // clears it.
        if (json == null) {
            Message msg = Message.obtain();
            msg.what = 35;
            msg.obj = "\u83b7\u53d6\u77ed\u4fe1\u9a8c\u8bc1\u7801\u5931\u8d25";
            if (presenter.handler != null) {
                presenter.handler.sendMessage(msg);
            }
            return;
        }
        int resultCode = json.optInt("resultCode", -1);
        if (resultCode != 102000) { // 发送失败
            Message msg = Message.obtain();
            msg.what = 35;
            msg.arg1 = resultCode;
            // For these two codes the displayed text comes from smsCode instead of resultString.
            if (103510 == resultCode
                || 103511 == resultCode) {
                msg.obj = json.optString("smsCode");
            } else {
                msg.obj = json.optString("resultString");
            }
            if (presenter.handler != null) {
                presenter.handler.sendMessage(msg);
            }
            return;
        } else {
            // 发送成功，启动定时器
            presenter.startCountdown();
        }
    }

}
