/*
 * Builds signed request bodies for several payment operations and posts one of them, delivering
 * the parsed reply to a PayMessage.ResultCallback on the main thread. Each build method takes a
 * new message id. It encrypts sensitive values with a salt from SignUtil keyed by company id,
 * message id and the operation's busiCode, then hands the body to PayMessage.buildRequest. post
 * stores the callback and sends through a RequestHandler, which reads that callback when the reply
 * arrives.
 */
package app.pay.internal;

import android.content.Context;
import android.os.Handler;

import com.cmcc.util.LogUtil;
import com.cmcc.migupaysdk.util.SignUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付请求报文组创建
 */
public class PayRequestBuilder {
    private String tag;
    private final static String TAG = PayRequestBuilder.class.getSimpleName();
    /**
     * Package-visible so RequestHandler can read it; each post replaces it, so an earlier pending
     * reply goes to the latest callback.
     */
    PayMessage.ResultCallback callback;
    private Context context;
    private Handler handler;


    /**
     * 构造方法
     *
     * @param context 上下文
     * @param tag     日志标记
     */
    public PayRequestBuilder(Context context, String tag) {
        this.context = context.getApplicationContext();
        this.tag = tag;

        if (handler == null) {
            // The handler is bound to the main looper, so replies are handled on the UI thread
            // whatever thread calls post.
            this.handler = new RequestHandler(this, context.getMainLooper());
        }
    }


    /**
     * 构造支付用户鉴权请求，此方法不依赖于本类的其它成员，因此设为static
     *
     * @param authcode 用户授权码
     * @return String 返回报文;
     */
    public static String buildAuthRequest(String authcode) {
        // Static because it uses no instance state. The auth code goes into the body without
        // encryption, and an empty string comes back on JSONException.
        String request = "";
        String messageId = PayHelper.generateTransactionCode();
        try {
            JSONObject busiCodeJsonObj = new JSONObject();
            busiCodeJsonObj.put("authCode", authcode);
            request = PayMessage.buildRequest(messageId, "20055", busiCodeJsonObj);
        } catch (JSONException e) {
            LogUtil.error(TAG, e.getLocalizedMessage(), e);
        }
        return request;
    }

    /**
     * 创建查询请求报文
     *
     */
    public final String buildQueryRequest() {
        String request = "";

        try {
            String messageId = PayHelper.generateTransactionCode();
            JSONObject busiCodeJsonObj = new JSONObject();
            // The salt is computed per request from its message id and busiCode 20057, and is then
            // used to encrypt the configured user id.
            String saltValue = SignUtil.getPaySaltKey(AppConfig.getInstance().companyId,messageId,"20057");
            busiCodeJsonObj.put("idValue",SignUtil.getPayEncMessage(AppConfig.getInstance().userId,saltValue));
            busiCodeJsonObj.put("productId", AppConfig.getInstance().productId);
            request = PayMessage.buildRequest(messageId, "20057", busiCodeJsonObj);
        } catch (JSONException e) {
            LogUtil.error(tag,e.getLocalizedMessage(),e);
        }

        return request;
    }

    /**
     * 创建设置额度请求报文
     *
     */
    public final String buildSetLimitRequest(String limitType, String password) {
        String request = "";

        try {
            String messageId = PayHelper.generateTransactionCode();
            JSONObject busiCodeJsonObj = new JSONObject();
            String saltValue = SignUtil.getPaySaltKey(AppConfig.getInstance().companyId,messageId,"20056");
            // The same salt encrypts both the password and the user id.
            String payEncMessage = SignUtil.getPayEncMessage(password,saltValue);
            busiCodeJsonObj.put("idValue",SignUtil.getPayEncMessage(AppConfig.getInstance().userId,saltValue));
            busiCodeJsonObj.put("setFreeLimit", limitType);
            busiCodeJsonObj.put("password",payEncMessage);
            request = PayMessage.buildRequest(messageId, "20056", busiCodeJsonObj);
        } catch (JSONException e) {
            LogUtil.error(tag,e.getLocalizedMessage(),e);
        }

        return request;
    }

    /**
     * 构造支付密码请求报文
     *
     * @param password 支付密码
     * @param transactionCode 交易码
     * @return String 返回报文;
     */
    public final String buildPasswordRequest(String password, String transactionCode) {
        String request = "";
        String messageId = PayHelper.generateTransactionCode();
        try {

            JSONObject busiCodeJsonObj = new JSONObject();
            String saltValue = SignUtil.getPaySaltKey(AppConfig.getInstance().companyId,messageId,"20054");
            String payEncMessage = SignUtil.getPayEncMessage(password,saltValue);
            // Only the password is encrypted; transactionCode is sent as given.
            busiCodeJsonObj.put("password", payEncMessage);
            busiCodeJsonObj.put("transactionCode", transactionCode);
            request = PayMessage.buildRequest(messageId, "20054", busiCodeJsonObj);
        } catch (JSONException e) {
            LogUtil.error(tag,e.getLocalizedMessage(),e);
        }
        return request;
    }


    /**
     * 支付请求，通过传入的URL及报文进行处理
     *
     * @param ur       url地址
     * @param params   请求报文
     * @param callback 结果处理
     */
    public final void post(final String ur,final String params, PayMessage.ResultCallback callback) {
        this.callback = callback;

        try {
            // ur is appended directly after the base path, with no separator added; 20005 is the
            // what value of the result message.
            HttpHelper.executeGet(params, "https://mpay.example:8080/pay-web" + ur, 20005, handler);// 远程呼叫
        } catch (PayException e) {
            LogUtil.error(e.getLocalizedMessage(), e);
            // Send failures are reported synchronously to the given callback with code S002,
            // before any reply can arrive.
            callback.fail("S002", "网络异常，请稍后重试~");
        } catch (Exception e) {
            LogUtil.error(e.getLocalizedMessage(), e);
            callback.fail("S002", "网络异常，请稍后重试~");
        }
    }
}
