/*
 * Requests an SMS code in two steps. buildSmsParams builds a request with code 20003, and sendSms
 * sends it by GET, passing the reply to a caller callback through SmsResponseHandler. The callback
 * is kept in a field that the handler reads later, so a second send before the first reply
 * replaces it. Failures map to S002 for send errors and code 1000, and to S003 for code 2000 or a
 * JSON parse error.
 */
package app.pay.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cmcc.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsCodeSender {
    static {
        SmsCodeSender.class.getSimpleName();
    }

    private PayMessage.ResultCallback listener;
    private Context context;
    private String tag;

    public SmsCodeSender(Context context, String tag) {
        this.context = context.getApplicationContext();
        this.tag = tag;
    }

    /**
     * Returns the request string, or an empty string if a JSON step fails. Nothing here is
     * encrypted. The code argument goes in the body, and a newly generated transaction code marks
     * the envelope.
     */
    public final String buildSmsParams(String code, String msisdn, String smsType, String extra) {
        String params = "";

        try {
            String transactionCode = PayHelper.generateTransactionCode();
            JSONObject requestJson = new JSONObject();

            requestJson.put("transactionCode", code);
            requestJson.put("msisdn", msisdn);
            requestJson.put("smsType", smsType);
            params = PayMessage.buildRequestWithExtra(transactionCode, "20003", requestJson, extra);

            return params;
        } catch (JSONException e) {
            LogUtil.error(tag, e.getLocalizedMessage(), e);
        }
        return params;
    }

    // send sms
    public final void sendSms(String params, PayMessage.ResultCallback resultCallback) {
        // Stored before the request goes out, so the handler can find the callback when the reply
        // arrives.
        listener = resultCallback;
        SmsResponseHandler handler = new SmsResponseHandler();
        try {
            // 20004 becomes the reply's message code. Send errors are logged and reported to the
            // callback as S002.
            HttpHelper.executeGet(params, "https://pay.example:8080/pay-web/user/sendNewSMS", 20004, handler);
        } catch (PayException payException) {
            LogUtil.error(payException.getLocalizedMessage(), payException);
            resultCallback.fail("S002", "网络异常，请稍后重试~");
        } catch (Exception ex) {
            LogUtil.error(ex.getLocalizedMessage(), ex);
            resultCallback.fail("S002", "网络异常，请稍后重试~");
        }
    }

    /**
     * A new handler is created for each send, but every handler reads the same listener field.
     */
    final class SmsResponseHandler extends Handler {
        private SmsResponseHandler() {
        }

        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            // The default branch is listed first but runs only for codes other than 1000 and 2000.
            switch (message.what) {
                default:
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
                        return;
                    }
                case 1000:
                    listener.fail("S002", "网络异常，请稍后重试~");
                    return;
                case 2000:
                    listener.fail("S003", "服务器异常，请稍后重试~");
                    return;
            }
        }
    }

}
