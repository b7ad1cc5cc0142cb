/*
 * Builds an encrypted change-password request and parses its reply. buildChangePasswordParams
 * encrypts the old and new passwords and the stored idValue with one salt key, then wraps them in
 * a message with code 20019; this class does not send it. PasswordResponseHandler maps codes 1000
 * and 2000 to S002 and S003 failures. Anything else is parsed as a response body for the public
 * listener field.
 */
package app.pay.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cmcc.util.LogUtil;
import com.cmcc.migupaysdk.util.SignUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordChanger {
    static {
        PasswordChanger.class.getSimpleName();
    }

    /**
     * Public so the code that sends the request can assign it. It must be non-null by the time any
     * message reaches PasswordResponseHandler.
     */
    public PayMessage.ResultCallback listener;
    private Context context;
    private String tag;

    public PasswordChanger(Context context, String tag) {
        this.context = context.getApplicationContext();
        this.tag = tag;
    }

    /**
     * Returns the request string, or an empty string if a JSON step fails. msgVerifyCode is sent
     * as given, without encryption. The transactionCode argument goes in the body, while a newly
     * generated code marks the envelope.
     */
    public final String buildChangePasswordParams(String transactionCode, String msgVerifyCode, String oldPassword, String newPassword, String extra) {
        String params = "";
        try {
            String generatedCode = PayHelper.generateTransactionCode();
            JSONObject requestJson = new JSONObject();
            // The old password, the new password and idValue are all encrypted with this one key.
            // Because the key is derived from generatedCode, that same code must be passed to
            // buildRequestWithExtra.
            String paySaltKey = SignUtil.getPaySaltKey(AppConfig.getInstance().payKey, generatedCode, "20017");
            oldPassword = SignUtil.getPayEncMessage(oldPassword, paySaltKey);
            newPassword = SignUtil.getPayEncMessage(newPassword, paySaltKey);
            String msisdn = SignUtil.getPayEncMessage(AppConfig.getInstance().idValue, paySaltKey);
            requestJson.put("transactionCode", transactionCode);
            requestJson.put("idValue", msisdn);
            requestJson.put("oldPassword", oldPassword);
            requestJson.put("newPassword", newPassword);
            requestJson.put("msgVerifyCode", msgVerifyCode);
            params = PayMessage.buildRequestWithExtra(generatedCode, "20019", requestJson, extra);

            return params;
        } catch (JSONException e) {
            LogUtil.error(tag, e.getLocalizedMessage(), e);
        }

        return params;
    }

    public final class PasswordResponseHandler extends Handler {
        public PasswordResponseHandler() {
        }

        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 1000:
                    listener.fail("S002", "网络异常，请稍后重试~");
                    return;
                case 2000:
                    listener.fail("S003", "服务器异常，请稍后重试~");
                    return;
                default:
                    // Codes other than 1000 and 2000 are read as a reply body. A parse failure is
                    // reported as S003, the same as code 2000.
                    PayMessage payMessage = new PayMessage(String.valueOf(message.obj));
                    try {
                        payMessage.handle(listener);
                        return;
                    } catch (JSONException e) {
                        LogUtil.error("msg = " + message.obj, e.getLocalizedMessage());
                        listener.fail("S003", "服务器异常，请稍后重试~");
                        return;
                    } catch (Exception e) {
                        LogUtil.error(e.getLocalizedMessage(), e);
                        listener.fail("S003", "服务器异常，请稍后重试~");
                        return;
                    }
            }
        }
    }


}
