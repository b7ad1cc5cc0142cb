/*
 * Runs an Alipay authorization for the bind-account screen and reports the outcome to the
 * activity's handler as a Message with what set to 32. On result status "9000" it takes the auth
 * code from the result string, exchanges it through AlipayAuth.fetchToken and sends the token with
 * arg1 34. Any other status is sent back as is with arg1 33. The request code goes in arg2 on both
 * paths.
 */
package app.pay.internal;

import android.os.Message;

import com.alipay.sdk.app.AuthTask;
import com.cmcc.migusso.sdk.activity.BindAccountActivity;
import com.cmcc.util.LogUtil;

import java.util.Map;

public final class AliPayAuthRunnable implements Runnable {
    private BindAccountActivity activity;
    private String authInfo;
    private int requestCode;

    public AliPayAuthRunnable(BindAccountActivity activity, String authInfo, int requestCode) {
        this.activity = activity;
        this.authInfo = authInfo;
        this.requestCode = requestCode;
    }

    @Override
    public final void run() {
        String token;
        // authV2 returns a map keyed by strings such as resultStatus and result, which are read as
        // Strings below.
        Map authResult = new AuthTask(activity).authV2(authInfo, true);
        // Only the status is logged; the full result carries the auth code
        LogUtil.error(BindAccountActivity.getTag(), "ali login authResult =" + authResult.get("resultStatus"));
        Message message = Message.obtain();
        message.what = 32;
        String resultStatus = (String) authResult.get("resultStatus");
        if ("9000".equals(resultStatus)) {
            // The result is split on '&'. The last pair starting with auth_code wins, and its
            // value is everything after its first '=', so "x=1&auth_code=AB=C" yields "AB=C". If
            // no pair matches, an empty code is passed to fetchToken.
            String[] pairs = ((String) authResult.get("result")).split("&");
            String authCode = "";
            for (int i = 0; i < pairs.length; i++) {
                if (pairs[i].startsWith("auth_code")) {
                    authCode = pairs[i].substring(pairs[i].indexOf("=") + 1);
                }
            }
            token = AlipayAuth.fetchToken(authCode);
            message.arg1 = 34;
            message.arg2 = requestCode;
            message.obj = token;
        } else {
            message.arg1 = 33;
            message.arg2 = requestCode;
            message.obj = resultStatus;
        }
        // With no handler the message is dropped and the caller hears nothing.
        if (BindAccountActivity.getHandler(activity) != null) {
            BindAccountActivity.getHandler(activity).sendMessage(message);
        }
    }
}
