/*
 * Handles the answer to SmsLoginPresenter.requestVoiceCode. A failure becomes message 24 with the
 * result code in arg1, shown through onVoiceCodeError. Success either starts the voice countdown
 * or, when validCodeLengthEnabled is set, sends the code length as message 20.
 */
package app.pay.internal;

import android.os.Message;

import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

/**
 * 发送语音验证码
 */
final class VoiceCodeListener implements TokenListener {

    private SmsLoginPresenter presenter;

    VoiceCodeListener(SmsLoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onGetTokenComplete(JSONObject json) {
        // A null answer sends a fixed error text, with arg1 left at 0 because Message.obtain
        // clears it.
        if (json == null) {
            Message msg = Message.obtain();
            msg.what = 24;
            msg.obj = "\u83b7\u53d6\u8bed\u97f3\u9a8c\u8bc1\u7801\u5931\u8d25";
            if (presenter.handler != null) {
                presenter.handler.sendMessage(msg);
            }
            return;
        }
        int resultCode = json.optInt("resultCode", -1);
        if (resultCode != 102000) { // 发送失败
            Message msg = Message.obtain();
            msg.what = 24;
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
            // 发送成功
            if (presenter.handler != null) {
                // On success nothing happens while the handler is null, because both branches
                // depend on it.
                if (!presenter.validCodeLengthEnabled) {
                    presenter.startVoiceCountdown();
                } else {
                    // optInt without a default gives 0 when the field is missing, and that 0 is
                    // then passed to onValidCodeLength.
                    int len = json.optInt("validcode_length");
                    presenter.handler.obtainMessage(20, len)
                        .sendToTarget();
                }
            }
        }
    }

}
