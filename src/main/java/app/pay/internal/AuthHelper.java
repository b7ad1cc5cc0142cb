/*
 * Builds an encrypted verification request under business code 20020 and sends it as a GET to the
 * user-operation authorization endpoint, reporting the result to a PayMessage.ResultCallback.
 * buildVerifyRequest produces the parameter string that authorizeUser sends. authorizeUser stores
 * the callback in a field that the inner handler reads when the reply arrives. The handler maps
 * what 1000 to S002, 2000 to S003, and any other what to a PayMessage parse of the body.
 */
package app.pay.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cmcc.util.LogUtil;
import com.cmcc.migupaysdk.util.SignUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthHelper {
    /**
     * Read when a reply is handled, not when the request was sent, so calling authorizeUser again
     * before an earlier reply arrives sends that reply to the newer callback.
     */
    private PayMessage.ResultCallback callback;
    private Context appContext;
    private String tag;

    public AuthHelper(Context context, String tag) {
        this.appContext = context.getApplicationContext();
        this.tag = tag;
    }

    /**
     * Password and userId are encrypted with one key made from merchantKey, the freshly generated
     * transactionCode and 20020, which are the same code and business code the envelope uses.
     * busiData carries the caller's tradeCode instead. Returns "" on JSONException, since
     * requestParams is assigned last.
     */
    public final String buildVerifyRequest(String tradeCode, String verifyCode, int proofType, String password, String extraParam) {
        String requestParams = "";
        try {
            String transactionCode = PayHelper.generateTransactionCode();
            JSONObject busiData = new JSONObject();
            busiData.put("transactionCode", tradeCode);
            busiData.put("msgVerifyCode", verifyCode);
            String saltKey = SignUtil.getPaySaltKey(AppConfig.getInstance().merchantKey, transactionCode, "20020");
            password = SignUtil.getPayEncMessage(password, saltKey);
            String idValue = SignUtil.getPayEncMessage(AppConfig.getInstance().userId, saltKey);
            busiData.put("idValue", idValue);
            busiData.put("password", password);
            busiData.put("proofType", proofType);
            requestParams = PayMessage.buildRequestWithExtra(transactionCode, "20020", busiData, extraParam);
        } catch (JSONException e) {
            LogUtil.error(this.tag, e.getLocalizedMessage(), e);
        }
        return requestParams;
    }

    public final void authorizeUser(String requestParams, PayMessage.ResultCallback resultCallback) {
        this.callback = resultCallback;
        // Handler's no-argument constructor binds this handler to the calling thread's Looper, so
        // authorizeUser must run on a thread that has one. The byte argument only selects the
        // constructor.
        AuthResultHandler handler = new AuthResultHandler((byte) 0);
        try {
            // 20007 is the what code that a 200 reply arrives with, so it reaches the default
            // branch of the handler.
            HttpHelper.executeGet(requestParams, "https://pay.example:8080/pay-web/usercenter/userOperationAuth", 20007, handler);
        } catch (Exception e) {
            LogUtil.error(e.getLocalizedMessage(), e);
            resultCallback.fail("S002", "网络异常，请稍后重试~");
        }
    }

    final class AuthResultHandler extends Handler {
        private AuthHelper owner;

        private AuthResultHandler() {
            this.owner = AuthHelper.this;
        }

        AuthResultHandler(byte b) {
            this();
        }

        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 1000:
                    this.owner.callback.fail("S002", "网络异常，请稍后重试~");
                    return;
                case 2000:
                    this.owner.callback.fail("S003", "服务器异常，请稍后重试~");
                    return;
                default: {
                    PayMessage payMessage = new PayMessage(String.valueOf(message.obj));
                    try {
                        payMessage.handle(this.owner.callback);
                        return;
                    } catch (JSONException e) {
                        LogUtil.error("msg = " + message.obj, e.getLocalizedMessage());
                        this.owner.callback.fail("S003", "服务器异常，请稍后重试~");
                        return;
                    } catch (Exception e) {
                        LogUtil.error(e.getLocalizedMessage(), e);
                        this.owner.callback.fail("S003", "服务器异常，请稍后重试~");
                        return;
                    }
                }
            }
        }
    }

    static {
        AuthHelper.class.getSimpleName();
    }
}
