/*
 * Four builder methods produce the 20002 payment bodies and differ only in the extra fields they
 * add, while buildQueryPayInfoParams produces the 20022 query body. Each builder reads the
 * transaction code, company id, idValue, payMode and extraParam from the AppConfig singleton, so
 * those must be set before a builder is called. submitPaymentRequest and queryPayInfo differ only
 * in their URL. Each one replaces the handler and callback fields before its request starts.
 */
package app.pay.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cmcc.util.CommonUtils;
import com.cmcc.util.LogUtil;
import com.cmcc.migupaysdk.util.SignUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON bodies for payment submission and the pay-info query and sends them through
 * HttpHelper. Each reply reaches the callback that was passed with its own request, because
 * ResultHandler captures it when the request is sent.
 */
public class PayRequestSender {
    /**
     * Used by the static buildQueryPayInfoParams, which cannot reach an instance's sourceTag.
     */
    private static final String tag = PayRequestSender.class.getSimpleName();
    /**
     * Http响应结果处理类
     */
    private ResultHandler handler;
    /**
     * 支付流程回调接口
     */
    private PayMessage.ResultCallback callback;
    /**
     * Context
     */
    private Context context;

    /**
     * The log tag given by the caller, used when a payment body cannot be built.
     */
    private String sourceTag;

    /**
     * Constructor
     *
     * @param context
     */
    public PayRequestSender(Context context, String tag) {
        // The application context is kept so the sender does not hold the caller's Activity. It is
        // only used for the isCMBAppInstalled check.
        this.context = context.getApplicationContext();
        this.sourceTag = tag;
    }

    /**
     * 构造查询交易信息的请求
     *
     * @return
     */
    public static String buildQueryPayInfoParams() {
        String dataMessage = "";
        // The fresh code goes to buildRequest as the envelope's own code, while the order being
        // queried is AppConfig's transactionCode.
        String originTransactionCode = PayHelper.generateTransactionCode();
        try {
            JSONObject message = new JSONObject();
            message.put("orderId", AppConfig.getInstance().transactionCode);
            LogUtil.debug(tag + "—setQueryPayInfoRequestParams", message.toString());
            dataMessage = PayMessage.buildRequest(originTransactionCode, "20022", message);
        } catch (JSONException e) {
            LogUtil.error(tag, e.getLocalizedMessage(), e);
        }
        return dataMessage;
    }

    /**
     * 构造提交支付信息的请求body
     */
    public final String sendPayRequest(int payMethod, String bankCode, String passState, String payPassword) {
        // This method only builds and returns the body; the request itself goes out through
        // submitPaymentRequest. On a JSONException, the partly built body is dropped and an empty
        // string is returned.
        String message = "";
        try {
            // The same fresh code feeds the salt key below and the envelope built at the end, so
            // both use one value.
            String originTransactionCode = PayHelper.generateTransactionCode();
            //交易信息
            JSONObject jsonData = new JSONObject();
            // bankCode decides which channel fields are added below: AP or WX, UP, MO, or 0A.
            jsonData.put("bankCode", bankCode);
            //交易流水号
            jsonData.put("transactionCode", AppConfig.getInstance().transactionCode);
            //加密密钥
            String saltKey = SignUtil.getPaySaltKey(AppConfig.getInstance().companyId,
                                                    originTransactionCode, "20002");
            //支付密码加密
            String encPassword = SignUtil.getPayEncMessage(payPassword, saltKey);
            //idValue加密
            String encIdValue = SignUtil.getPayEncMessage(AppConfig.getInstance().idValue, saltKey);
            LogUtil.debug("encIdValue = " + encIdValue);
            //设置用户身份信息
            jsonData.put("idValue", encIdValue);
            //设置密码信息
            jsonData.put("payPassword", encPassword);
            //设置密码状态
            jsonData.put("passwordState", passState);
            //设置付费模式
            jsonData.put("payItemType", payMethod);
            // payMethod 13 is added only for AP or WX when payMode is "0". Other codes or modes
            // send no payMethod.
            if (("AP".equals(bankCode)) || ("WX".equals(bankCode))) { //微信、支付宝
                if ("0".equals(AppConfig.getInstance().payMode)) {
                    jsonData.put("payMethod", 13);
                }
            }
            //银联支付
            if ("UP".equals(bankCode)) {
                // UP bodies always carry unPayType WIDGET, whatever the payMode.
                jsonData.put("unPayType", "WIDGET");
            }
            //和包、招行APP支付
            if ("MO".equals(bankCode)
                    || ("0A".equals(bankCode) && CommonUtils.isCMBAppInstalled(context))) {
                // The 0A case also depends on isCMBAppInstalled, so the same inputs can give
                // different bodies on different devices.
                jsonData.put("payType", "APP");
            }
            message = PayMessage.buildRequestWithExtra(originTransactionCode, "20002",
                                                       jsonData, AppConfig.getInstance().extraParam);
        } catch (JSONException e) {
            LogUtil.error(sourceTag, e.getLocalizedMessage(), e);
        }
        return message;
    }

    /**
     * 构造提交支付信息的请求body，附带frozenCount与setFreeLimit
     *
     * @param bankCode    渠道代码
     * @param passState   密码状态
     * @param payPassword 支付密码
     */
    public final String sendFrozenPayRequest(int payMethod, String bankCode, String passState, String payPassword,
                                             int frozenCount, String freeLimit) {
        // Builds the same body as sendPayRequest, plus payMethod 14, frozenCount and setFreeLimit.
        String message = "";
        try {
            String originTransactionCode = PayHelper.generateTransactionCode();
            //交易信息
            JSONObject jsonData = new JSONObject();
            jsonData.put("bankCode", bankCode);
            //交易流水号
            jsonData.put("transactionCode", AppConfig.getInstance().transactionCode);
            //加密密钥
            String saltKey = SignUtil.getPaySaltKey(AppConfig.getInstance().companyId,
                                                    originTransactionCode, "20002");
            //支付密码加密
            String encPassword = SignUtil.getPayEncMessage(payPassword, saltKey);
            //idValue加密
            String encIdValue = SignUtil.getPayEncMessage(AppConfig.getInstance().idValue, saltKey);
            LogUtil.debug("encIdValue = " + encIdValue);
            //设置用户身份信息
            jsonData.put("idValue", encIdValue);
            //设置密码信息
            jsonData.put("payPassword", encPassword);
            //设置密码状态
            jsonData.put("passwordState", passState);
            //设置付费模式
            jsonData.put("payItemType", payMethod);
            if (("AP".equals(bankCode)) || ("WX".equals(bankCode))) { //微信、支付宝
                if ("0".equals(AppConfig.getInstance().payMode)) {
                    jsonData.put("payMethod", 13);
                }
            }
            //银联支付
            if ("UP".equals(bankCode)) {
                jsonData.put("unPayType", "WIDGET");
            }
            //和包、招行APP支付
            if ("MO".equals(bankCode)
                    || ("0A".equals(bankCode) && CommonUtils.isCMBAppInstalled(context))) {
                jsonData.put("payType", "APP");
            }
            // This put comes after the AP/WX branch and replaces any payMethod 13 set there, so
            // the frozen body always carries 14. For example, WX with payMode "0" first gets 13,
            // then 14.
            jsonData.put("payMethod", 14);
            jsonData.put("frozenCount", frozenCount);
            // Under org.json rules, a null freeLimit removes the setFreeLimit key rather than
            // sending null.
            jsonData.put("setFreeLimit", freeLimit);
            message = PayMessage.buildRequestWithExtra(originTransactionCode, "20002",
                                                       jsonData, AppConfig.getInstance().extraParam);
        } catch (JSONException e) {
            LogUtil.error(sourceTag, e.getLocalizedMessage(), e);
        }
        return message;
    }

    /**
     * 构造带合同号的支付请求body
     *
     * @param bankCode
     * @param password
     */
    public final String sendContractPayRequest(int payMethod, String bankCode, String passState,
                                               String password, String contractNo) {
        // Builds the same body as sendPayRequest, with the password argument in payPassword and
        // contractNo added when present.
        String message = "";
        try {
            String originTransactionCode = PayHelper.generateTransactionCode();
            //交易信息
            JSONObject jsonData = new JSONObject();
            jsonData.put("bankCode", bankCode);
            //交易流水号
            jsonData.put("transactionCode", AppConfig.getInstance().transactionCode);
            //加密密钥
            String saltKey = SignUtil.getPaySaltKey(AppConfig.getInstance().companyId,
                                                    originTransactionCode, "20002");
            //支付密码加密
            String encPassword = SignUtil.getPayEncMessage(password, saltKey);
            //idValue加密
            String encIdValue = SignUtil.getPayEncMessage(AppConfig.getInstance().idValue, saltKey);
            LogUtil.debug("encIdValue = " + encIdValue);
            //设置用户身份信息
            jsonData.put("idValue", encIdValue);
            //设置密码信息
            jsonData.put("payPassword", encPassword);
            //设置密码状态
            jsonData.put("passwordState", passState);
            //设置付费模式
            jsonData.put("payItemType", payMethod);
            //合同号
            if (!TextUtils.isEmpty(contractNo)) {
                // A null or empty contractNo is left out rather than sent as an empty field.
                jsonData.put("contractNo", contractNo);
            }
            if (("AP".equals(bankCode)) || ("WX".equals(bankCode))) { //微信、支付宝
                if ("0".equals(AppConfig.getInstance().payMode)) {
                    jsonData.put("payMethod", 13);
                }
            }
            //银联支付
            if ("UP".equals(bankCode)) {
                jsonData.put("unPayType", "WIDGET");
            }
            //和包、招行APP支付
            if ("MO".equals(bankCode)
                    || ("0A".equals(bankCode) && CommonUtils.isCMBAppInstalled(context))) {
                jsonData.put("payType", "APP");
            }
            message = PayMessage.buildRequestWithExtra(originTransactionCode, "20002",
                                                       jsonData, AppConfig.getInstance().extraParam);
        } catch (JSONException e) {
            LogUtil.error(sourceTag, e.getLocalizedMessage(), e);
        }
        return message;
    }

    /**
     * 构造带setFreeLimit的支付请求body
     *
     * @param bankCode    渠道代码
     * @param passState   密码状态
     * @param payPassword 支付密码
     */
    public final String sendFreeLimitPayRequest(String bankCode, String passState, String payPassword,
                                                String freeLimit) {
        // Takes no payMethod argument: payItemType is fixed at 20 and setFreeLimit is always put.
        // The other fields match sendPayRequest.
        String message = "";
        try {
            String originTransactionCode = PayHelper.generateTransactionCode();
            //交易信息
            JSONObject jsonData = new JSONObject();
            jsonData.put("bankCode", bankCode);
            //交易流水号
            jsonData.put("transactionCode", AppConfig.getInstance().transactionCode);
            //加密密钥
            String saltKey = SignUtil.getPaySaltKey(AppConfig.getInstance().companyId,
                                                    originTransactionCode, "20002");
            //支付密码加密
            String encPassword = SignUtil.getPayEncMessage(payPassword, saltKey);
            //idValue加密
            String encIdValue = SignUtil.getPayEncMessage(AppConfig.getInstance().idValue, saltKey);
            LogUtil.debug("encIdValue = " + encIdValue);
            //设置用户身份信息
            jsonData.put("idValue", encIdValue);
            //设置密码信息
            jsonData.put("payPassword", encPassword);
            //设置密码状态
            jsonData.put("passwordState", passState);
            //设置付费模式
            jsonData.put("payItemType", 20);
            jsonData.put("setFreeLimit", freeLimit);
            // Here payMethod 13 stays in the body when added, since nothing later overwrites it,
            // unlike in sendFrozenPayRequest.
            if (("AP".equals(bankCode)) || ("WX".equals(bankCode))) { //微信、支付宝
                if ("0".equals(AppConfig.getInstance().payMode)) {
                    jsonData.put("payMethod", 13);
                }
            }
            //银联支付
            if ("UP".equals(bankCode)) {
                jsonData.put("unPayType", "WIDGET");
            }
            //和包、招行APP支付
            if ("MO".equals(bankCode)
                    || ("0A".equals(bankCode) && CommonUtils.isCMBAppInstalled(context))) {
                jsonData.put("payType", "APP");
            }
            message = PayMessage.buildRequestWithExtra(originTransactionCode, "20002", jsonData,
                                                       AppConfig.getInstance().extraParam);
        } catch (JSONException e) {
            LogUtil.error(sourceTag, e.getLocalizedMessage(), e);
        }
        return message;
    }

    /**
     * 提交支付信息
     */
    public final void submitPaymentRequest(String message, PayMessage.ResultCallback callback) {
        // Each call replaces the stored callback and handler. The new handler keeps this call's
        // callback, so a reply to an earlier request still reaches its own caller.
        this.callback = callback;
        // This must run on a thread with a Looper, because the no-argument Handler constructor
        // binds to it. The new handler copies the callback field just set above, so these two
        // assignments must stay in this order.
        this.handler = new ResultHandler();
        try {
            // If the request cannot be started, the failure is logged and reported to the
            // callback.
            HttpHelper.executeGet(message, "https://pay.example:8080/pay-web/user/paymentRequest", 20005,
                                  handler);
        } catch (PayException pe) {
            LogUtil.error(pe.getLocalizedMessage(), pe);
            // A request that cannot be started is reported as S002, the same code ResultHandler
            // uses for message 1000.
            callback.fail("S002", "网络异常，请稍后重试~");
        } catch (Exception e) {
            LogUtil.error(e.getLocalizedMessage(), e);
            callback.fail("S002", "网络异常，请稍后重试~");
        }
    }

    /**
     * 获取获取交易信息请求报文
     */
    public final void queryPayInfo(String message, PayMessage.ResultCallback callback) {
        // Shares the callback field with submitPaymentRequest; each handler keeps the callback
        // of the call that created it.
        this.callback = callback;
        // The same ordering rule as submitPaymentRequest applies: the callback must be stored
        // before the handler is built.
        this.handler = new ResultHandler();
        try {
            // This passes the same 20005 code to HttpHelper as submitPaymentRequest; only the URL
            // differs.
            HttpHelper.executeGet(message, "https://pay.example:8080/pay-web/query/queryPayInfo.do",
                                  20005, handler);
        } catch (PayException pe) {
            LogUtil.error(pe.getLocalizedMessage(), pe);
            callback.fail("S002", "网络异常，请稍后重试~");
        } catch (Exception e) {
            LogUtil.error(e.getLocalizedMessage(), e);
            callback.fail("S002", "网络异常，请稍后重试~");
        }
    }

    /**
     * 解析网络请求响应
     */
    final class ResultHandler extends Handler {
        /**
         * callback is captured from owner when the handler is built.
         */
        private PayRequestSender owner;
        private final PayMessage.ResultCallback callback;

        /**
         * The constructor is private, so only the request methods of this sender create handlers,
         * and each one is built right after the callback field is set.
         */
        private ResultHandler() {
            owner = PayRequestSender.this;
            callback = owner.callback;
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 1000 is reported as S002 and 2000 as S003. These match the codes used when a request
            // cannot start and when a reply cannot be parsed.
            switch (msg.what) {
                case 1000:
                    callback.fail("S002", "网络异常，请稍后重试~");
                    break;
                case 2000:
                    callback.fail("S003", "服务器异常，请稍后重试~");
                    break;
                default:
                    // String.valueOf turns a null obj into the text "null". Parse errors are
                    // reported as S003; other dispatch errors are only logged.
                    PayMessage body = new PayMessage(String.valueOf(msg.obj));
                    try {
                        body.handle(callback);
                    } catch (JSONException e) {
                        LogUtil.error("msg = " + msg.obj, e.getLocalizedMessage());
                        callback.fail("S003", "服务器异常，请稍后重试~");
                    } catch (Exception e) {
                        LogUtil.error(e.getLocalizedMessage(), e);
                    }
                    break;
            }
        }
    }
}
