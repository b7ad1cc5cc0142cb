/*
 * Builds encrypted payment, recharge, contract-signing and query requests, and sends the contract
 * and query ones as GETs to paths under the pay-web base URL. Each builder generates a transaction
 * code and derives a salt key from the merchant key, that code and a business code. It encrypts
 * the user id (and card data) with that key and wraps busiData in a PayMessage envelope with the
 * same code and business code. The sending methods store their PayCallback2 in callback and go
 * through postToServer, whose reply comes back on a PayResultHandler bound to the main looper that
 * reads callback when the message arrives. The static recharge builders also record their
 * transaction code in the shared AppConfig instance.
 */
package app.pay.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cmcc.util.LogUtil;
import com.cmcc.migupaysdk.util.SignUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class PayRequestBuilder2 {
    /**
     * Public and read at reply time by PayResultHandler and CallbackForwarder, so each result goes
     * to whatever callback is set when its message is handled.
     */
    public PayCallback2 callback;
    private Handler resultHandler;
    /**
     * postToServer parses this into the message what used for a successful reply. It must be an
     * integer other than 1000 and 2000, which the handler reads as failures.
     */
    private String requestCode;
    private String tag;

    public PayRequestBuilder2(Context context, String tag, String requestCode) {
        // The main looper makes every callback run on the main thread, whichever thread sends the
        // request.
        this.resultHandler = new PayResultHandler(this, Looper.getMainLooper());
        this.tag = tag;
        this.requestCode = requestCode;
        if (context != null) {
            LogUtil.debug(context.toString());
        }
    }

    /**
     * Leaves requestCode and tag null, so parseInt in postToServer throws and its catch reports
     * S002 to the current callback.
     */
    public PayRequestBuilder2() {
        this.resultHandler = new PayResultHandler(this, Looper.getMainLooper());
    }

    /**
     * Returns the empty string on any failure, since requestParams is assigned last. For example,
     * payItemType "abc" makes parseInt throw NumberFormatException, the general catch logs it, and
     * "" is returned.
     */
    public final String buildPaymentRequest(String idValue, String payItemType) {
        String requestParams = "";
        JSONObject busiData = new JSONObject();
        try {
            String transactionCode = PayHelper.generateTransactionCode();
            AppConfig.getInstance();
            idValue = encryptIdValue(idValue, transactionCode, "20027");
            busiData.put("payItemType", Integer.parseInt(payItemType));
            busiData.put("idValue", idValue);
            requestParams = PayMessage.buildRequest(transactionCode, "20027", busiData);
        } catch (JSONException e) {
            LogUtil.error(this.tag, "busiData = " + busiData, e);
            LogUtil.error(this.tag, "requestParams = " + requestParams, e);
            LogUtil.error(this.tag, e.getLocalizedMessage(), e);
        } catch (Exception e) {
            LogUtil.error(this.tag, e.getLocalizedMessage(), e);
        }
        return requestParams;
    }

    /**
     * A JSONException from put is only logged, and the request is still built. For example, a NaN
     * or infinite chargeAmount makes put throw, so only transactionCode and nav, put before it,
     * reach the envelope.
     */
    public static String buildRechargeRequest(String tradeCode, double chargeAmount, String idValue, String identityId, String extraParam) {
        String transactionCode = PayHelper.generateTransactionCode();
        // Each of the three recharge builders overwrites this shared AppConfig field with its
        // newest code.
        AppConfig.getInstance().transactionCode = transactionCode;
        idValue = SignUtil.getPayEncMessage(idValue, SignUtil.getPaySaltKey(AppConfig.getInstance().merchantKey, transactionCode, "20016"));
        JSONObject busiData = new JSONObject();
        try {
            busiData.put("transactionCode", tradeCode);
            busiData.put("nav", "ANDROID");
            busiData.put("chargeAmount", chargeAmount);
            busiData.put("productId", AppConfig.getInstance().productId);
            busiData.put("idValue", idValue);
            busiData.put("bankCode", "SC");
            busiData.put("identityId", identityId);
        } catch (JSONException e) {
            LogUtil.error("getRechargeRequestParams", "busiData = " + busiData);
        }
        return PayMessage.buildRequestWithExtra(transactionCode, "20016", busiData, extraParam);
    }

    public static String buildCardRechargeRequest(String tradeCode, int chargeAmount, String idValue, String bankCode, String cardNumber, String cardPassword, String extraParam) {
        String encCardPassword = null;
        String transactionCode = PayHelper.generateTransactionCode();
        AppConfig.getInstance().transactionCode = transactionCode;
        String saltKey = SignUtil.getPaySaltKey(AppConfig.getInstance().merchantKey, transactionCode, "20016");
        String encCardNumber;
        // Card fields are only sent when both number and password are present
        if (!TextUtils.isEmpty(cardNumber) && !TextUtils.isEmpty(cardPassword)) {
            encCardNumber = SignUtil.getPayEncMessage(cardNumber, saltKey);
            encCardPassword = SignUtil.getPayEncMessage(cardPassword, saltKey);
        } else {
            // Both card fields stay null in this case, and org.json's put with a null value
            // removes the key, so cardNumber and cardPassword are left out of busiData.
            encCardNumber = null;
        }
        idValue = SignUtil.getPayEncMessage(idValue, saltKey);
        JSONObject busiData = new JSONObject();
        try {
            busiData.put("transactionCode", tradeCode);
            busiData.put("nav", "ANDROID");
            busiData.put("chargeAmount", chargeAmount);
            busiData.put("productId", AppConfig.getInstance().productId);
            busiData.put("idValue", idValue);
            busiData.put("bankCode", bankCode);
            busiData.put("cardNumber", encCardNumber);
            busiData.put("cardPassword", encCardPassword);
            if ("MO".equals(bankCode)) {
                busiData.put("payType", "APP");
            }
        } catch (JSONException e) {
            LogUtil.error("getRechargeRequestParams", new StringBuilder("busiData = ").append(busiData).toString());
        }
        return PayMessage.buildRequestWithExtra(transactionCode, "20016", busiData, extraParam);
    }

    /**
     * amount is sent as a string and payItemType is fixed at "16". The business code 20014 differs
     * from the 20016 used by the other recharge builders.
     */
    public static String buildBankRechargeRequest(String tradeCode, String idValue, String amount, String bankCode, String extraParam) {
        String transactionCode = PayHelper.generateTransactionCode();
        AppConfig.getInstance().transactionCode = transactionCode;
        String encIdValue = null;
        // A null or empty idValue leaves encIdValue null, so the idValue key is omitted from
        // busiData rather than sent encrypted.
        if (!TextUtils.isEmpty(idValue)) {
            AppConfig.getInstance();
            encIdValue = encryptIdValue(idValue, transactionCode, "20014");
        }
        JSONObject busiData = new JSONObject();
        try {
            busiData.put("transactionCode", tradeCode);
            busiData.put("nav", "ANDROID");
            busiData.put("amount", amount);
            busiData.put("productId", AppConfig.getInstance().productId);
            busiData.put("idValue", encIdValue);
            busiData.put("bankCode", bankCode);
            busiData.put("payItemType", "16");
        } catch (JSONException e) {
            String logTag = "getRechargeRequestParams";
            LogUtil.error(logTag, new StringBuilder("busiData = ").append(busiData).toString());
        }
        return PayMessage.buildRequestWithExtra(transactionCode, "20014", busiData, extraParam);
    }

    /**
     * Uses the caller's transactionCode instead of generating one, so the caller chooses the code
     * that keys both the encryption and the envelope. Returns "" on JSONException.
     */
    public static String buildUnionPageRequest(String idValue, String pageType, String transactionCode) {
        String requestParams = "";
        JSONObject busiData = new JSONObject();
        try {
            AppConfig.getInstance();
            idValue = encryptIdValue(idValue, transactionCode, "50001");
            busiData.put("idValue", idValue);
            busiData.put("pageType", pageType);
            busiData.put("productId", AppConfig.getInstance().productId);
            busiData.put("hideTitle", 1);
            new PayMessage();
            requestParams = PayMessage.buildRequest(transactionCode, "50001", busiData);
        } catch (JSONException e) {
            LogUtil.error("unionPageParams = " + requestParams);
            LogUtil.error(e.getLocalizedMessage(), e);
        }
        return requestParams;
    }

    /**
     * Passes null to postToServer so the callback set on the first line stays in place. A
     * JSONException while building only logs, and nothing is sent.
     */
    public final void queryAgreement(String idValue, int agreementType, String bankCode, PayCallback2 payCallback2) {
        this.callback = payCallback2;
        String requestParams = "";
        JSONObject busiData = new JSONObject();
        String transactionCode = PayHelper.generateTransactionCode();
        try {
            AppConfig.getInstance();
            idValue = encryptIdValue(idValue, transactionCode, "20010");
            busiData.put("idValue", idValue);
            busiData.put("agreementType", agreementType);
            busiData.put("bankCode", bankCode);
            busiData.put("productId", AppConfig.getInstance().productId);
            LogUtil.debug("contractQuery", new StringBuilder("busiDataRequest = ").append(busiData).toString());
            requestParams = PayMessage.buildRequest(transactionCode, "20010", busiData);
            postToServer("/query/querySignInfo.do", requestParams, null);
        } catch (JSONException e) {
            LogUtil.error("contractQuery", "requestParams = " + requestParams, e);
            LogUtil.error("contractQuery", e.getLocalizedMessage(), e);
        }
    }

    /**
     * The key depends on merchantKey, transactionCode and bizCode, and every caller here passes
     * the same transactionCode and business code that it then gives to its envelope.
     */
    public static String encryptIdValue(String message, String transactionCode, String bizCode) {
        return SignUtil.getPayEncMessage(message, SignUtil.getPaySaltKey(AppConfig.getInstance().merchantKey, transactionCode, bizCode));
    }

    /**
     * Unlike the query methods, this uses buildRequestWithExtra, so extraParam travels in the
     * envelope. busiData also carries the caller's tradeCode and the idType and signNoticeURL from
     * AppConfig.
     */
    public final void signContract(String idValue, String tradeCode, int agreementType, String bankCode, String extraParam, String pageNoticeUrl, PayCallback2 payCallback2) {
        this.callback = payCallback2;
        String transactionCode = PayHelper.generateTransactionCode();
        JSONObject busiData = new JSONObject();
        String requestParams = "";
        try {
            AppConfig.getInstance();
            idValue = encryptIdValue(idValue, transactionCode, "20011");
            busiData.put("idValue", idValue);
            busiData.put("agreementType", agreementType);
            busiData.put("bankCode", bankCode);
            busiData.put("transactionCode", tradeCode);
            busiData.put("pageNoticeUrl", pageNoticeUrl);
            busiData.put("productId", AppConfig.getInstance().productId);
            busiData.put("idType", AppConfig.getInstance().idType);
            busiData.put("signNoticeURL", AppConfig.getInstance().signNoticeUrl);
            if ("YLXY".equals(bankCode)) {
                busiData.put("hideTitle", 1);
            }
            requestParams = PayMessage.buildRequestWithExtra(transactionCode, "20011", busiData, extraParam);
            postToServer("/sign/signHandle.do", requestParams, null);
        } catch (JSONException e) {
            LogUtil.error("contractQuery", "requestParams = " + requestParams, e);
            LogUtil.error("contractQuery", e.getLocalizedMessage(), e);
        }
    }

    public final void shutContract(String idValue, String tradeCode, String contractNo, String extraParam, PayCallback2 payCallback2) {
        this.callback = payCallback2;
        String requestParams = "";
        JSONObject busiData = new JSONObject();
        String transactionCode = PayHelper.generateTransactionCode();
        try {
            AppConfig.getInstance();
            idValue = encryptIdValue(idValue, transactionCode, "20012");
            busiData.put("idValue", idValue);
            busiData.put("contractNo", contractNo);
            busiData.put("transactionCode", tradeCode);
            busiData.put("productId", AppConfig.getInstance().productId);
            requestParams = PayMessage.buildRequestWithExtra(transactionCode, "20012", busiData, extraParam);
            postToServer("/sign/signShut.do", requestParams, null);
        } catch (JSONException e) {
            LogUtil.error("contractQuery", "requestParams = " + requestParams, e);
            LogUtil.error("contractQuery", e.getLocalizedMessage(), e);
        }
    }

    /**
     * path is appended to the pay-web base URL, and the result returns later through
     * resultHandler. A null payCallback2 keeps the current callback, which is how the other
     * methods call this after setting callback themselves. If starting the request throws,
     * including on a non-numeric requestCode, the current callback gets S002.
     */
    public final void postToServer(String path, String requestParams, PayCallback2 payCallback2) {
        if (payCallback2 != null) {
            this.callback = payCallback2;
        }
        try {
            HttpHelper.executeGet(requestParams, "https://pay.example:8080/pay-web" + path, Integer.parseInt(this.requestCode), this.resultHandler);
        } catch (Exception e) {
            LogUtil.error(e.getLocalizedMessage(), e);
            this.callback.onFailure("S002", "网络异常，请稍后重试~");
        }
    }

    /**
     * Sends business code 20051 with only the encrypted id as busiData.
     */
    public final void queryUnionSignInfo(String idValue, PayCallback2 payCallback2) {
        this.callback = payCallback2;
        String requestParams = "";
        JSONObject busiData = new JSONObject();
        String transactionCode = PayHelper.generateTransactionCode();
        try {
            AppConfig.getInstance();
            idValue = encryptIdValue(idValue, transactionCode, "20051");
            busiData.put("idValue", idValue);
            LogUtil.debug("contractQuery4UnionPay", new StringBuilder("busiDataRequest = ").append(busiData).toString());
            requestParams = PayMessage.buildRequest(transactionCode, "20051", busiData);
            postToServer("/query/queryUPSignInfo.do", requestParams, null);
        } catch (JSONException e) {
            LogUtil.error("contractQuery4UnionPay", "requestParams = " + requestParams, e);
            LogUtil.error("contractQuery4UnionPay", e.getLocalizedMessage(), e);
        }
    }

    /**
     * agreementType is fixed at 12 here and no extraParam is sent, unlike signContract.
     */
    public final void signUnionPay(String idValue, String tradeCode, String bankCode, String pageNoticeUrl, PayCallback2 payCallback2) {
        this.callback = payCallback2;
        String transactionCode = PayHelper.generateTransactionCode();
        JSONObject busiData = new JSONObject();
        String requestParams = "";
        try {
            AppConfig.getInstance();
            idValue = encryptIdValue(idValue, transactionCode, "20052");
            busiData.put("idValue", idValue);
            busiData.put("agreementType", 12);
            busiData.put("bankCode", bankCode);
            busiData.put("transactionCode", tradeCode);
            busiData.put("pageNoticeUrl", pageNoticeUrl);
            busiData.put("productId", AppConfig.getInstance().productId);
            busiData.put("idType", AppConfig.getInstance().idType);
            busiData.put("signNoticeURL", AppConfig.getInstance().signNoticeUrl);
            requestParams = PayMessage.buildRequest(transactionCode, "20052", busiData);
            postToServer("/sign/signPayUP.do", requestParams, null);
        } catch (JSONException e) {
            LogUtil.error("unionSignPay", "requestParams = " + requestParams, e);
            LogUtil.error("unionSignPay", e.getLocalizedMessage(), e);
        }
    }

    /**
     * Receives results on the main thread. onFailure gets S002 for network failures and S003 for a
     * non-200 status or a body that fails to handle.
     */
    public interface PayCallback2 {
        void onSuccess(JSONObject jSONObject);

        void onFailure(String code, String message);
    }
}
