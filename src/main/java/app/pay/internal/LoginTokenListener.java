/*
 * Handles the answer to SmsLoginPresenter.loginByCondition. Every failure becomes a message with
 * what 18 on the presenter's handler, which shows the text through onLoginError. A good answer
 * carrying a token stores resultString and implicit on the presenter, then starts a
 * TokenParseThread that turns the token into a login result off the calling thread.
 */
package app.pay.internal;

import android.os.Message;
import android.text.TextUtils;

import com.cmcc.migusso.sdk.auth.TokenListener;
import com.cmcc.util.LogUtil;

import org.json.JSONObject;

/**
 * 登录逻辑
 */
final class LoginTokenListener implements TokenListener {
    private SmsLoginPresenter presenter;

    LoginTokenListener(SmsLoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onGetTokenComplete(JSONObject response) {
        // A null response is reported with a fixed error text.
        if (response == null) {
            Message msg = Message.obtain();
            msg.what = 18;
            msg.obj = "\u670d\u52a1\u5668\u5f00\u5c0f\u5dee\u4e86\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5";
            if (presenter.handler != null) {
                presenter.handler.sendMessage(msg);
            }
            return;
        }
        // 响应中含有token，只记录结果码
        LogUtil.debug("SmsLoginPresenter", "resultCode : " + response.optInt("resultCode", -1));
        int resultCode = response.optInt("resultCode", -1);
        // Only resultCode 102000 counts as success; a missing code reads as -1 and therefore
        // fails.
        if (resultCode != 102000) { // 失败
            Message msg = Message.obtain();
            msg.what = 18;
            msg.obj = response.optString("resultString");
            if (presenter.handler != null) {
                presenter.handler.sendMessage(msg);
            }
        } else { // 成功
            String token = response.optString("token", null);
            // A success answer with a null or empty token is still reported as a failure.
            if (TextUtils.isEmpty(token)) {
                Message msg = Message.obtain();
                msg.what = 18;
                msg.obj = "token\u4e3a\u7a7a";
                if (presenter.handler != null) {
                    presenter.handler.sendMessage(msg);
                }
            } else {
                // These are stored before the thread starts so that the handler's message 19
                // branch can use them to choose the success callback.
                presenter.resultString = response.optString("resultString", null);
                presenter.loginType = response.optString("implicit", null);
                // 尝试解析
                presenter.new TokenParseThread(token).start();
            }
        }
    }

}
