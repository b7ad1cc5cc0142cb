/*
 * Sets a payment free limit in two steps: buildFreeLimitParams produces an encrypted request
 * string, and setFreeLimit sends it by GET. The reply is routed to a caller-supplied
 * ResultCallback, which is stored in a field that the inner handler reads when the reply arrives.
 * A second setFreeLimit call before the first reply replaces that field, so both replies go to the
 * newer callback. Failures are reported as S002 when sending fails or the handler gets code 1000,
 * and as S003 for parse failures or code 2000.
 */
package app.pay.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cmcc.util.LogUtil;
import com.cmcc.migupaysdk.util.SignUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FreeLimitSetter {
    static {
        FreeLimitSetter.class.getSimpleName();
    }

    /**
     * Set by setFreeLimit and read by FreeLimitResponseHandler; null until the first send.
     */
    private PayMessage.ResultCallback listener;
    private Context context;
    private String tag;

    public FreeLimitSetter(Context context, String tag) {
        // Holding the application context means an Activity passed in is not kept alive by this
        // object.
        this.context = context.getApplicationContext();
        this.tag = tag;
    }

    /**
     * Returns the request string, or an empty string if any JSON step fails, so check for empty
     * before sending. The transactionCode argument goes inside the body, while a freshly generated
     * code marks the envelope. An immunityId of -1 leaves that field out.
     */
    public final String buildFreeLimitParams(String transactionCode, String freeLimit, String oldPassword, String extra, int immunityId) {
        String params = "";
        try {
            String generatedCode = PayHelper.generateTransactionCode();
            JSONObject requestJson = new JSONObject();
            // The salt key is derived from the generated code and is keyed with 20017, even though
            // the envelope uses 20021. The password and idValue below must be encrypted with this
            // same key.
            String paySaltKey = SignUtil.getPaySaltKey(AppConfig.getInstance().payKey, generatedCode, "20017");
            // The old password is overwritten with its encrypted form, so only the encrypted value
            // is put in the JSON.
            oldPassword = SignUtil.getPayEncMessage(oldPassword, paySaltKey);
            String idValue = SignUtil.getPayEncMessage(AppConfig.getInstance().idValue, paySaltKey);
            requestJson.put("transactionCode", transactionCode);
            requestJson.put("idValue", idValue);
            requestJson.put("setFreeLimit", freeLimit);
            requestJson.put("password", oldPassword);
            if (immunityId != -1)
                requestJson.put("immunityId", immunityId);
            params = PayMessage.buildRequestWithExtra(generatedCode, "20021", requestJson, extra);

            return params;
        } catch (JSONException e) {
            LogUtil.error(tag, e.getLocalizedMessage(), e);
        }
        return params;
    }

    public final void setFreeLimit(String params, PayMessage.ResultCallback resultCallback) {
        this.listener = resultCallback;
        FreeLimitResponseHandler handler = new FreeLimitResponseHandler();
        try {
            // 20010 becomes the reply's message code. Send errors are logged and reported to the
            // callback as S002.
            HttpHelper.executeGet(params, "https://pay.example:8080/pay-web/usercenter/setFree", 20010, handler);
        } catch (PayException payException) {
            LogUtil.error(payException.getLocalizedMessage(), payException);
            resultCallback.fail("S002", "网络异常，请稍后重试~");
        } catch (Exception ex) {
            LogUtil.error(ex.getLocalizedMessage(), ex);
            resultCallback.fail("S002", "网络异常，请稍后重试~");
        }
    }

    final class FreeLimitResponseHandler extends Handler {
        private FreeLimitResponseHandler() {
        }

        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            // The default branch is listed first but runs only for codes other than 1000 and 2000.
            // Every branch returns, so no case falls through.
            switch (message.what) {
                default:
                    PayMessage payMessage = new PayMessage(String.valueOf(message.obj));
                    try {
                        // Any reply code other than 1000 or 2000, including 20010, is treated as a
                        // response body.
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
