/*
 * Builds the signed set-payment-password request and sends it, reporting the parsed result to a
 * PayMessage.ResultCallback. buildTransactionRequest encrypts the password and the configured user
 * id with the same message id and busiCode 20017. It passes productId as the extra that PayMessage
 * appends to the signature input. setPassword stores the callback in a field and sends with a
 * fresh SetPasswordHandler, which reads that field only when the reply arrives, so a second call
 * before a reply also redirects the earlier reply.
 */
package app.pay.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cmcc.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 密码设置者，为公用类，用于输入新密码设置阶段
 */
public class PasswordSetter {

    private String tag;
    private Context context;
    /**
     * Replaced by each setPassword call, and read by the handler only when a message arrives.
     */
    private PayMessage.ResultCallback callback;

    /**
     * 构造方法
     *
     * @param context  上下文
     * @param tag 日志标记
     */
    public PasswordSetter(Context context, String tag) {
        this.context = context.getApplicationContext();
        this.tag = tag;
    }

    /**
     * 组装设置支付密码的请求报文
     */
    public final String buildTransactionRequest(String transactionCode, String setFreeLimit, String password, String productId, int immunityId) {
        // Stays empty if building the body throws JSONException, so callers then get an empty
        // request.
        String request = "";
        try {
            String messageId = PayHelper.generateTransactionCode();
            AppConfig.getInstance();
            String transactionCodeEnc = PayRequestBuilder2.encryptIdValue(password, messageId, "20017");
            String userId = AppConfig.getInstance().userId;
            AppConfig.getInstance();
            String idValue = PayRequestBuilder2.encryptIdValue(userId, messageId, "20017");
            JSONObject busiCodeJsonObj = new JSONObject();
            busiCodeJsonObj.put("transactionCode", transactionCode);
            busiCodeJsonObj.put("idValue", idValue);
            busiCodeJsonObj.put("password", transactionCodeEnc);
            busiCodeJsonObj.put("setFreeLimit", setFreeLimit);
            busiCodeJsonObj.put("immunityId", immunityId);
            // productId becomes the static signature suffix in PayMessage, which handle also uses
            // when checking replies.
            request = PayMessage.buildRequestWithExtra(messageId, "20017", busiCodeJsonObj, productId);
        } catch (JSONException e) {
            LogUtil.error(tag,e.getLocalizedMessage(),e);
        }
        return request;
    }


    /**
     * 发送设置支付密码的请求.
     *
     * @param params   请求报文
     * @param callback 处理结果
     */
    public final void setPassword(final String params, PayMessage.ResultCallback callback) {
        this.callback = callback;
        // The no-argument Handler binds to the calling thread's Looper, so replies are handled on
        // that thread.
        SetPasswordHandler handler = new SetPasswordHandler();
        try {
            // 20003 is the what value the result message carries; the handler treats every value
            // other than 1000 and 2000 as a reply body.
            HttpHelper.executeGet(params, "https://mpay.example:8080/pay-web/usercenter/userSetPwdNew", 20003, handler);
        } catch (PayException e) {
            LogUtil.error(e.getLocalizedMessage(), e);
            callback.fail("S002", "网络异常，请稍后重试~");
        } catch (Exception e) {
            LogUtil.error(e.getLocalizedMessage(), e);
            callback.fail("S002", "网络异常，请稍后重试~");
        }
    }


    /**
     * 设置密码结果处理者.
     */
    final class SetPasswordHandler extends Handler {
        private PasswordSetter owner;

        private SetPasswordHandler() {
            super();
            owner = PasswordSetter.this;
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000: {// 网络异常或远程访问出错
                    owner.callback.fail("S002", "网络异常，请稍后重试~");
                    break;
                }
                case 2000: {
                    owner.callback.fail("S003", "服务器异常，请稍后重试~");
                    break;
                }
                default: {
                    // String.valueOf turns a null obj into the text null, which then fails JSON
                    // parsing into the JSONException branch below.
                    PayMessage reciever = new PayMessage(String.valueOf(msg.obj));
                    try {
                        reciever.handle(owner.callback);
                    } catch (JSONException je) {
                        // A parse error is logged and reported to the callback as a failure.
                        LogUtil.error("msg = " + msg.obj, je.getLocalizedMessage());
                        owner.callback.fail("S003", "服务器异常，请稍后重试~");
                    } catch (Exception e) {
                        LogUtil.error(e.getLocalizedMessage(), e);
                    }
                    break;
                }
            }
        }
    }
}
