/*
 * Turns the result of an SMS-code request into a message on the cancel-auth page's handler, so the
 * page reacts there instead of inside this callback. Failure posts message 18 and success posts
 * message 17.
 */
package app.pay.internal;

import com.cmcc.migusso.sdk.activity.AbstractBaseCancelAuthActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

/**
 * 短信验证码的回调
 */
public final class CancelAuthSmsListener implements TokenListener {
    private AbstractBaseCancelAuthActivity activity;//注销页面
    /**
     * The type is sent back inside each message, so the page can tell which operation asked for
     * the code.
     */
    private int type;//操作类型

    /**
     * 创建一个新的实例 CancelAuthSmsListener.
     */
    public CancelAuthSmsListener(AbstractBaseCancelAuthActivity cancelAuthActivity,
                                 int typeNum) {
        this.activity = cancelAuthActivity;
        this.type = typeNum;
    }

    @Override
    public final void onGetTokenComplete(JSONObject returnJo) {
        if (returnJo == null) {
            // A null result posts message 18 with both numbers 0 and a fixed failure text.
            AbstractBaseCancelAuthActivity.sendHandlerMessage(activity.handler, 18, 0, 0, "获取短信验证码失败");
        } else {
            // A result without resultCode defaults to -1 and so counts as a failure.
            int resultCode = returnJo.optInt("resultCode", -1);
            if (resultCode != 102000) {

                // On failure the first number is the result code and the second is the type; on
                // success the type moves to the first number and no text is sent.
                AbstractBaseCancelAuthActivity.sendHandlerMessage(activity.handler, 18, resultCode, type,
                        returnJo.optString("resultString"));
            } else {
                AbstractBaseCancelAuthActivity.sendHandlerMessage(activity.handler, 17, type, 0, null);
            }
        }
    }

}
