/*
 * Implements the union-pay interface's pay, recharge, signing, status-query and asset-page entry
 * points. Each entry point stores the caller's callback and request fields in the shared AppConfig
 * singleton and in this instance's fields. It then checks input and network and sends an
 * authentication, strategy, pre-order or asset request, handing `this` to the response-callback
 * object. The static helpers take an instance as their first argument and act on its
 * package-visible fields and context. They open cashier or asset activities, start a channel
 * payment, or report a result code through PayHelper. Because state lives in the singleton, each
 * new call overwrites the values an earlier call stored.
 */
package app.pay.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.cmcc.migupaysdk.activity.AssetsManageActivity;
import com.cmcc.migupaysdk.activity.ChooseRechargeNumActivity;
import com.cmcc.migupaysdk.activity.MiguMoneyManageActivity;
import com.cmcc.migupaysdk.activity.UnionPayActivity;
import com.cmcc.migupaysdk.activity.UnionPayCashierActivity;
import com.cmcc.migupaysdk.activity.UnionPayPopupCashierActivity;
import com.cmcc.migupaysdk.activity.UnionPayWebActivity;
import com.cmcc.migupaysdk.bean.PhonePayBean;
import com.cmcc.migupaysdk.interfaces.PayCallback;
import com.cmcc.migupaysdk.interfaces.SignDialogCallback;
import com.cmcc.migupaysdk.payutil.SunEnum;
import com.cmcc.migupaysdk.unionpay.MiguUnionPayApi;
import com.cmcc.util.CommonUtils;
import com.cmcc.util.LogUtil;
import com.obletec.bplusc.util.StringUtils;
import com.cmcc.wallet.openpay.MocamOpenPayManager;
import com.zendarel.sdk.api.CallBack;
import com.zendarel.sdk.api.CommonInfo;
import com.zendarel.sdk.api.MiguSdk;
import com.zendarel.sdk.api.PayInfo;
import com.zendarel.sdk.api.ReadingContinuousBean;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class MiguPayApiImpl implements MiguUnionPayApi {

    /**
     * Passed as the log tag to every PayHelper, request builder and sender in this class.
     */
    static final String TAG = MiguPayApiImpl.class.getSimpleName();
    private int pendingRequestType = -1;
    private int pendingRequestSubType = -1;
    /**
     * Built at construction with this instance, so the callback object can reach the instance's
     * fields.
     */
    CallBack.IPayCallback sdkPayCallback = new PayCallback3(this);
    /**
     * Shown before each network request; several static helpers dismiss it before they open a page
     * or report a result.
     */
    LoadingDialog progressHelper;
    /**
     * Instance copy of the caller's callback; getPayCallback reads the AppConfig copy instead, so
     * entry points usually set both.
     */
    private PayCallback payCallback;
    /**
     * Some paths cast this to Activity (contract signing for AP, startMocamPay), so those paths
     * need an Activity context.
     */
    Context context;
    /**
     * Non-null only after pay or startPhonePayCashier; the other pay entry points reset it to null
     * before it is passed to the cashier pages.
     */
    PhonePayBean phonePayBean;
    /**
     * Set by startCashierWithType and cleared by requestAuthentication; forwarded to both cashier
     * activities as the "message" extra.
     */
    String message;
    String preferential;//优惠活动
    /**
     * Read from the request key "holdpay", or forced to "2" by userSign; handleAuthResult treats
     * "2" as sign-only and "0" as sign-then-order.
     */
    String holdPay;//第三方代扣
    boolean redFlagOpen;
    /**
     * True only after pay or startPhonePayCashier; sent to the cashier as "phonePayNeed".
     */
    boolean needPhonePay;
    /**
     * Only the value "1" lets handleAuthResult skip the cashier and go straight to a channel.
     */
    String isShowCashier;
    /**
     * userSign defaults this to "1" when the key is absent; parseRequestJson leaves it as an empty
     * string.
     */
    String showSignTip;//签约提示
    /**
     * Taken from the authentication response and mirrored to AppConfig; withoutPrivateKey strips
     * it before any log line.
     */
    String privateKey;
    SunEnum sunEnum;

    /**
     * Writes appId and version into the AppConfig singleton, so a second instance replaces the
     * first one's appId.
     */
    public MiguPayApiImpl(Context context, String appId) {
        this.context = context;
        this.progressHelper = new LoadingDialog(this.context);
        AppConfig.getInstance().appId = appId;
        AppConfig.getInstance().version = "2.0";
        // Runs last so the native library is loaded before any entry point can be called on this
        // instance.
        loadNativeLibrary();
    }

    /**
     * Builds the asset-query body under the same service code "20009" that queryAssets and
     * queryAssetsFor post with. Returns null if a JSON put fails, and that null is still posted.
     */
    private static String buildAssetsQuery(String idValue, String token, String productID, int idType) {
        // A fresh transaction code is made per query and used both to encrypt idValue and to wrap
        // the request, so the two must share it.
        String tradeNo = PayHelper.generateTransactionCode();
        AppConfig.getInstance();
        String encIdValue = PayRequestBuilder2.encryptIdValue(idValue, tradeNo, "20009");
        JSONObject json;
        String reqStr = null;
        try {
            json = new JSONObject();
            json.put("idValue", encIdValue);
            json.put("token", token);
            json.put("productId", productID);
            json.put("idType", idType);
            reqStr = PayMessage.buildRequest(tradeNo, "20009", json);
        } catch (JSONException e) {
            LogUtil.error(TAG, e.getLocalizedMessage(), e);
        }
        return reqStr;
    }

    // 日志中去掉私钥
    private static String withoutPrivateKey(JSONObject json) {
        try {
            // Copies through a string round-trip so that removing the key leaves the caller's
            // object intact. handleAuthResult and openPopupCashier still read privateKey from it
            // after logging.
            JSONObject copy = new JSONObject(json.toString());
            copy.remove("privateKey");
            return copy.toString();
        } catch (JSONException e) {
            // Any parse failure yields an empty string, so the log line simply shows nothing after
            // the prefix.
            return "";
        }
    }

    /**
     * The pageType values match the nextPageType each entry point passes to queryAssetsFor: 0 from
     * invokeMyMiguMoney, 1 from invokeChooseRechargeNum, 2 from showUnionCardSignPage. Any other
     * value opens nothing.
     */
    static void openAssetsPage(MiguPayApiImpl api, int pageType, JSONObject json) {
        switch (pageType) {
            case 0: {
                // optInt returns 0 for a missing or non-numeric key, so absent flags reach the
                // page as 0.
                int isBarCodePay = json.optInt("isBarCodePay");
                int passwdIsExist = json.optInt("passwdIsExist");
                int type = json.optInt("type");
                int miguBarPayLimit = json.optInt("miguBarPayLimit");
                int miguBarPayUsed = json.optInt("miguBarPayUsed");
                String activityUrl = json.optString("activityUrl");
                // Side effect: msisdn and email from the asset response are kept in AppConfig for
                // later pages.
                AppConfig.getInstance().msisdn = json.optString("msisdn");
                AppConfig.getInstance().email = json.optString("email");
                List<FreePayItem> freePayList = new ArrayList<>();
                try {
                    // getJSONArray throws when the key is missing; the catch below leaves the list
                    // empty and the page still opens.
                    JSONArray freePayArray = json.getJSONArray("miguFreePayJson");
                    if (freePayArray != null && freePayArray.length() > 0) {
                        freePayList.clear();
                        for (int index = 0; index < freePayArray.length(); index++) {
                            FreePayItem item = new FreePayItem();
                            // 每一项的值以从1开始的序号为键
                            item.value = freePayArray.getJSONObject(index).getString(String.valueOf(index + 1));
                            item.isDefault = freePayArray.getJSONObject(index).getInt("isDefault");
                            freePayList.add(item);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(api.context, MiguMoneyManageActivity.class);
                intent.putExtra("idValue", AppConfig.getInstance().idValue);
                intent.putExtra("entrance", 4);
                intent.putExtra("isBarCodePay", isBarCodePay);
                intent.putExtra("passwdIsExist", passwdIsExist);
                intent.putExtra("miguBarPayLimit", miguBarPayLimit);
                intent.putExtra("miguBarPayUsed", miguBarPayUsed);
                intent.putExtra("type", type);
                // The ArrayList is cast so the Serializable overload of putExtra is chosen.
                intent.putExtra("freePayList", (Serializable) freePayList);
                intent.putExtra("activityUrl", activityUrl);
                api.context.startActivity(intent);
                break;
            }
            case 1: {
                Intent intent = new Intent(api.context, ChooseRechargeNumActivity.class);
                intent.putExtra("idValue", AppConfig.getInstance().idValue);
                intent.putExtra("entrance_type", 4);
                api.context.startActivity(intent);
                break;
            }
            case 2: {
                Intent intent = new Intent(api.context, UnionPayActivity.class);
                intent.putExtra("idValue", AppConfig.getInstance().idValue);
                api.context.startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Same as startCashierFlow but authenticates with idType 2 instead of 1, and resets message
     * and redFlagOpen.
     */
    static void restartCashierFlow(MiguPayApiImpl api, String bankCode, String type) {
        api.startCashierWithType(bankCode, type, null, false, 2);
    }

    /**
     * bankCode is null, so handleAuthResult takes a no-channel branch and opens the cashier.
     */
    static void startCashierWithMessage(MiguPayApiImpl api, String type, String message, boolean redFlagOpen) {
        api.startCashierFlow(null, type, message, redFlagOpen);
    }

    /**
     * A missing "appSignature" is only logged; no result code is reported through PayHelper on
     * that path.
     */
    static void payWithSignature(MiguPayApiImpl api, JSONObject json) {
        try {
            String signature = json.getString("appSignature");
            new AliPayHelper(api.context).pay(signature);
        } catch (JSONException e) {
            LogUtil.error(TAG, e.getLocalizedMessage(), e);
        }
    }

    static void openCashier(MiguPayApiImpl api, JSONObject json, String type) {
        api.openCashierActivity(json, null, type);
    }

    /**
     * Chooses the next step after authentication, for example with isShowCashier "1", bankCode
     * "WX", holdPay "0" and isWeChatFree 0: requestPayOrder("WX"). With holdPay "2" instead, S007
     * is reported and no order is sent.
     */
    static void handleAuthResult(MiguPayApiImpl api, JSONObject json, String bankCode, String type) {
        LogUtil.debug("mBusiDataJson is " + withoutPrivateKey(json));
        // optInt defaults to 0, so a response without these flags is handled as not yet signed for
        // that channel.
        int isAlipayFree = json.optInt("isAlipayFree");
        int isWeChatFree = json.optInt("isWeChatFree");
        String idValue = json.optString("idValue");
        // idValue and privateKey from the response replace the request's values for all later
        // requests in this flow.
        AppConfig.getInstance().idValue = idValue;
        api.privateKey = json.optString("privateKey");
        AppConfig.getInstance().privateKey = api.privateKey;
        // Recharge ignores isShowCashier and holdPay; only the presence of bankCode decides
        // between a direct channel request and the cashier.
        if ("recharge".equals(type)) {
            if (!TextUtils.isEmpty(bankCode)) {
                if (!"AP".equals(bankCode) && !"WX".equals(bankCode) && !"MO".equals(bankCode)) {
                    PayHelper.handlePayCallback(api.context, null, "S004",
                            "输入参数不合法", null, null,
                            TAG);
                }
                PayRequestSender sender = new PayRequestSender(api.context, TAG);
                // Request type 19 is sent for direct recharge; the result goes to
                // ChannelPayCallback along with the bank code.
                String requestParams = sender.sendPayRequest(19, bankCode, "", "");
                LogUtil.debug("发送信息为" + String.valueOf(requestParams));
                sender.submitPaymentRequest(requestParams, new ChannelPayCallback(api, bankCode));
            } else {
                api.progressHelper.dismiss();
                api.openCashierActivity(json, null, "recharge");
            }
        } else if ("1".equals(api.isShowCashier) && !TextUtils.isEmpty(bankCode)
                && ("0".equals(api.holdPay) || "2".equals(api.holdPay))) {
            if ("AP".equals(bankCode)) {
                // Free flag 0 means order now, or, when holdPay is "2", report signing success at
                // once. Free flag 1 means start contract signing first.
                if (isAlipayFree == 0) {
                    if ("2".equals(api.holdPay)) {
                        api.progressHelper.dismiss();
                        PayHelper.handlePayCallback(api.context, null, "S007",
                                "签约成功", "AP", null,
                                TAG);
                    } else {
                        api.requestPayOrder("AP");
                    }
                } else if (1 == isAlipayFree) {
                    api.progressHelper.dismiss();
                    // Contract signing is attempted only when the AP client is installed;
                    // otherwise S005 is reported with bank code "AP".
                    if (CommonUtils.isAliInstalled(api.context)) {
                        new ContractSignHelper((Activity) api.context, AppConfig.getInstance().idValue,
                                AppConfig.getInstance().transactionCode, api.privateKey, 11, "AP").start();
                    } else {
                        PayHelper.handlePayCallback(api.context, null, "S005",
                                "暂时无法使用支付宝支付，请安装支付宝或选择其他支付方式", "AP", null,
                                TAG);
                    }
                }
            } else if ("WX".equals(bankCode)) {
                if (isWeChatFree == 0) {
                    if ("2".equals(api.holdPay)) {
                        api.progressHelper.dismiss();
                        PayHelper.handlePayCallback(api.context, null, "S007",
                                "签约成功", "WX", null,
                                TAG);
                    } else {
                        api.requestPayOrder("WX");
                    }
                } else if (1 == isWeChatFree) {
                    api.progressHelper.dismiss();
                    // An empty app id is enough here because the handle is used only to ask
                    // whether the WX client is installed and which API level it supports.
                    IWXAPI wxApi = WXAPIFactory.createWXAPI(api.context, "", false);
                    // Both conditions are required; an installed client below the constant level
                    // still gets S006.
                    if (!(wxApi.isWXAppInstalled() && wxApi.getWXAppSupportAPI() >= 570556416)) {
                        PayHelper.handlePayCallback(api.context, null, "S006",
                                "暂时无法使用微信支付，请安装新版微信或选择其他支付方式", "WX", null,
                                TAG);
                    } else {
                        new ContractSignHelper(api.context, AppConfig.getInstance().idValue,
                                AppConfig.getInstance().transactionCode, api.privateKey, 11, "WX").start();
                    }
                }
            } else {
                api.progressHelper.dismiss();
                PayHelper.handlePayCallback(api.context, null, "S004",
                        "输入参数不合法", null, null,
                        TAG);
            }
        } else {
            api.progressHelper.dismiss();
            api.openCashierActivity(json, null, "pay");
        }
    }

    /**
     * Changes the given object in place and keeps the elements whose propertyName is "phonepay".
     * If propertyList is missing, or an element lacks propertyName, the exception is caught before
     * the put calls, so the object stays unchanged.
     */
    static void keepPhonePayProperty(JSONObject json) {
        try {
            LogUtil.debug("mBusiDataJson is " + withoutPrivateKey(json));
            JSONArray propertyList = json.getJSONArray("propertyList");
            if (propertyList != null) {
                // 只保留话费支付的属性，并标记为组合支付
                JSONArray phonePayList = new JSONArray();
                if (propertyList.length() > 0) {
                    for (int index = 0; index < propertyList.length(); index++) {
                        if ("phonepay".equals(propertyList.getJSONObject(index).getString("propertyName"))) {
                            phonePayList.put(propertyList.getJSONObject(index));
                        }
                    }
                }
                // An empty result array is still written, so a list with no phone-pay entries
                // becomes empty while isCombinationPay is set to 1.
                json.put("propertyList", phonePayList);
                json.put("isCombinationPay", 1);
            }
        } catch (JSONException e) {
            LogUtil.debug("JSon 解析错误" + e.getMessage());
        }
    }

    static void startWeChatPay(MiguPayApiImpl api, JSONObject json) {
        // An installed client with an empty "appSignature" leads to no launch and no result code.
        if (CommonUtils.isWechatInstalled(api.context)) {
            String signature = json.optString("appSignature");
            if (!TextUtils.isEmpty(signature)) {
                // payFrom is set before launching so the value is in place whenever the WX result
                // is handled.
                AppConfig.getInstance().payFrom = 3;
                WeChatPayLauncher.getInstance();
                WeChatPayLauncher.launchWeChatPay(api.context, signature);
            }
        } else {
            PayHelper.handlePayCallback(api.context, null, "S006",
                    "暂时无法使用微信支付，请安装新版微信或选择其他支付方式", "WX", null,
                    TAG);
        }
    }

    /**
     * The "appSignature" field carries the page URL here; an empty URL opens nothing. returnUrl is
     * the one parseRequestJson stored.
     */
    static void openUnionPayWeb(MiguPayApiImpl api, JSONObject json, String bankCode) {
        try {
            String url = json.optString("appSignature");
            if (!StringUtils.isEmpty(url)) {
                Intent intent = new Intent(api.context, UnionPayWebActivity.class);
                intent.putExtra("bankCode", bankCode);
                intent.putExtra("url", url);
                intent.putExtra("intentFrom", 3);
                intent.putExtra("returnUrl", AppConfig.getInstance().returnUrl);
                api.context.startActivity(intent);
            }
        } catch (Exception e) {
            LogUtil.error(TAG, e.getLocalizedMessage(), e);
        }
    }

    /**
     * Works like openCashierActivity but opens the popup cashier, always with a null bankCode and
     * type "pay" whatever arguments are given.
     */
    static void openPopupCashier(MiguPayApiImpl api, JSONObject json, String bankCode, String type) {
        LogUtil.debug("mBusiDataJson is " + withoutPrivateKey(json));
        LogUtil.debug("bankCode=" + bankCode + ",type=" + type);
        String idValue = json.optString("idValue");
        AppConfig.getInstance().idValue = idValue;
        api.privateKey = json.optString("privateKey");
        AppConfig.getInstance().privateKey = api.privateKey;
        // Dismissed before the totalPrice check, so the dialog closes whether the page opens or
        // S004 is reported.
        api.progressHelper.dismiss();
        // totalPrice comes from the last parseRequestJson call; an empty price blocks the page.
        if (TextUtils.isEmpty(AppConfig.getInstance().totalPrice)) {
            PayHelper.handlePayCallback(api.context, null, "S004",
                    "输入参数不合法", "", "", TAG);
        } else {
            Intent intent = new Intent(api.context, UnionPayPopupCashierActivity.class);
            intent.putExtra("requestJson", json.toString());
            intent.putExtra("bankCode", (String) null);
            intent.putExtra("type", "pay");
            intent.putExtra("preferential", api.preferential);
            intent.putExtra("phonePayNeed", api.needPhonePay);
            intent.putExtra("phonePayBean", api.phonePayBean);
            intent.putExtra("sunEnum", api.sunEnum);
            intent.putExtra("message", api.message);
            intent.putExtra("holdpay", api.holdPay);
            intent.putExtra("showSignTip", api.showSignTip);
            intent.putExtra("redFlagOpen", api.redFlagOpen);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            api.context.startActivity(intent);
        }
    }

    static void startMocamPay(MiguPayApiImpl api, JSONObject json) {
        // The listener is registered before pay() so the result of this payment reaches
        // MocamPayListener2 for this instance.
        MocamOpenPayManager.getInstance().setMocamOpenPayListener(new MocamPayListener2(api));
        String signature = json.optString("appSignature");
        MocamOpenPayManager.getInstance().pay((Activity) api.context, signature, "MIGU_ACCOUNT");
    }

    /**
     * "MGB" opens the cashier locally and needs a non-empty token from the request. Any other code
     * sends request type 20, answered through ChannelPayCallbackUp.
     */
    static void handleSpecialPay(MiguPayApiImpl api, JSONObject json, String bankCode) {
        api.privateKey = json.optString("privateKey");
        AppConfig.getInstance().privateKey = api.privateKey;
        if ("MGB".equals(bankCode)) {
            api.progressHelper.dismiss();
            if (!TextUtils.isEmpty(AppConfig.getInstance().token)) {
                api.openCashierActivity(json, "MGB", "pay");
            } else {
                PayHelper.handlePayCallback(api.context, null, "S004",
                        "输入参数不合法", null, null,
                        TAG);
            }
        } else {
            PayRequestSender sender = new PayRequestSender(api.context, TAG);
            String requestParams = sender.sendPayRequest(20, bankCode, "", "");
            LogUtil.debug("发送信息为" + String.valueOf(requestParams));
            sender.submitPaymentRequest(requestParams, new ChannelPayCallbackUp(api, bankCode));
        }
    }

    static void startUnionPay(MiguPayApiImpl api, JSONObject json) {
        String signature = json.optString("appSignature");
        // An empty signature reports S009 under bank code "UP" instead of starting the payment.
        if (!TextUtils.isEmpty(signature)) {
            UPPayAssistEx.startPay(api.context, null, null, signature, "00");
        } else {
            PayHelper.handlePayCallback(api.context, null, "S009",
                    "订单处理失败", "UP", null,
                    TAG);
        }
    }

    /**
     * Reports which channels support free pay and their flags, with code "0000". Example:
     * supportFreeTerrace "AP" gives an extra of {"supportFreeTerrace":"AP","isAlipayFree":…}.
     */
    static void returnFreePayState(MiguPayApiImpl api, JSONObject json) {
        String supportFreeTerrace = json.optString("supportFreeTerrace");
        String isWeChatFree;
        String isAlipayFree;
        if (!TextUtils.isEmpty(supportFreeTerrace)) {
            // contains() matches a substring, so "AP,WX" and "APWX" both enable both flags.
            if (supportFreeTerrace.contains("AP")) {
                isAlipayFree = json.optString("isAlipayFree");
            } else {
                isAlipayFree = null;
            }
            if (supportFreeTerrace.contains("WX")) {
                isWeChatFree = json.optString("isWeChatFree");
            } else {
                isWeChatFree = null;
            }
        } else {
            isWeChatFree = null;
            isAlipayFree = null;
        }
        JSONObject extra = new JSONObject();
        try {
            extra.put("supportFreeTerrace", supportFreeTerrace);
            // JSONObject.put with a null value removes the key, so a channel not listed is left
            // out of the extra rather than sent as null.
            extra.put("isAlipayFree", isAlipayFree);
            extra.put("isWeChatFree", isWeChatFree);
        } catch (JSONException e) {
            LogUtil.error(TAG, e.getLocalizedMessage(), e);
        }
        JSONObject result = new JSONObject();
        try {
            // The extra is stored as a JSON string inside the result, not as a nested object.
            result.put("extra", extra.toString());
        } catch (JSONException e) {
            LogUtil.error(TAG, e.getLocalizedMessage(), e);
        }
        PayHelper.handlePayCallback(api.context, result, "0000", null, null, null, TAG);
    }

    static void openAssetsManage(MiguPayApiImpl api, JSONObject json) {
        Intent intent = new Intent(api.context, AssetsManageActivity.class);
        // String.valueOf turns a null object into the text "null" instead of throwing.
        intent.putExtra("assetsJson", String.valueOf(json));
        api.context.startActivity(intent);
    }

    /**
     * Pay with optional phone pay. A given bankCode goes straight to the cashier flow. Without it,
     * the policy query runs only when the SDK is initialized, a bean is present and the first
     * PayInfo holds a ReadingContinuousBean.
     */
    @Override
    public void pay(JSONObject requestJson, PhonePayBean bean, SunEnum paytype,
                    PayCallback callback) {
        LogUtil.info("pay start.");
        this.needPhonePay = true;
        this.payCallback = callback;
        this.phonePayBean = bean;
        this.sunEnum=paytype;
        AppConfig.getInstance().payCallback = callback;
        // Validation comes after the callback is stored, so the S004 report has a callback to
        // reach.
        if (requestJson == null || !parseRequestJson(requestJson)) {
            PayHelper.handlePayCallback(context, null, "S004",
                    "输入参数不合法", "", "",
                    TAG);
            return;
        }
        String bankCode = requestJson.optString("bankCode");//银行代码(AP)
        if (!TextUtils.isEmpty(bankCode)) {
            startCashierFlow(bankCode, "pay", null, false);
            return;
        }
        if (!SdkState.getInstance().initialized || phonePayBean == null) {//未初始化或者手机支付类对象，不调用spdk选号
            startCashierFlow(null, "pay", null, false);
            return;
        }
        CommonInfo info = bean.getCommonInfo();
        final PayInfo[] payInfos = bean.getPayInfo();
        // Only the first PayInfo is checked; instanceof is false for a null pay bean, which falls
        // back to the cashier.
        if (payInfos != null && payInfos[0].getPayBean() instanceof ReadingContinuousBean) {
            MiguSdk.queryPolicy(context, info, payInfos, new PolicyCallback2(this, bean, info));
        } else {
            startCashierFlow(null, "pay", null, false);
        }
    }

    /**
     * Signing flow. It parses the same fields as parseRequestJson but forces holdPay "2", defaults
     * showSignTip to "1" and sets unionPayType "2", then posts a pre-order query.
     */
    @Override
    public void userSign(JSONObject mPostSdkJson, PayCallback payCallback) {
        LogUtil.info("userSign start.");
        AppConfig.getInstance().payCallback = payCallback;
        phonePayBean = null;
        sunEnum=null;
        this.payCallback = payCallback;
        needPhonePay = false;
        try {
            // A null request throws here and is caught below, turning into an S004 report instead
            // of a crash.
            LogUtil.debug("postSdkJson is" + mPostSdkJson.toString());
            AppConfig.getInstance().idType = mPostSdkJson.optInt("idType", 1);//身份类型
            AppConfig.getInstance().bankCode = mPostSdkJson.optString("bankCode");//银行代码(AP)
            AppConfig.getInstance().companyId = mPostSdkJson.optString("companyID");//公司id
            AppConfig.getInstance().productId = mPostSdkJson.optString("productID");//产品id
            AppConfig.getInstance().version = "2.0";
            AppConfig.getInstance().idValue = mPostSdkJson.optString("idValue");//用户标识
            AppConfig.getInstance().token = mPostSdkJson.optString("token");//鉴权码
            AppConfig.getInstance().totalPrice = mPostSdkJson.optString("totalPrice");//支付金额
            AppConfig.getInstance().transactionCode = mPostSdkJson.optString("transactionCode");
            AppConfig.getInstance().productInfo = mPostSdkJson.optString("productInfo");//商品信息
            AppConfig.getInstance().returnUrl = mPostSdkJson.optString("returnUrl");//支付页跳转地址
            AppConfig.getInstance().identityId = mPostSdkJson.optString("identityId");
            holdPay = "2";
            AppConfig.getInstance().holdPay = holdPay;
            isShowCashier = mPostSdkJson.optString("isShowCashier");
            preferential = mPostSdkJson.optString("preferential");
            showSignTip = mPostSdkJson.optString("showSignTip", "1");//签约提示，不传时为"1"
            AppConfig.getInstance().unionPayType = "2";
            AppConfig.getInstance().signNoticeUrl = mPostSdkJson.optString("signNoticeURL");

        } catch (Exception e) {
            LogUtil.debug("postSdkJson error" + e.getMessage());
            PayHelper.handlePayCallback(context, null, "S004",
                    "输入参数不合法", "", "",
                    TAG);
            return;
        }

        String bankCode = mPostSdkJson.optString("bankCode");//银行代码(AP)
        LogUtil.debug(" json is" + String.valueOf(mPostSdkJson));
        // The network check comes after parsing, so AppConfig already holds this request's values
        // even when S002 is reported.
        if (!CommonUtils.hasNetwork(context)) {
            PayHelper.handlePayCallback(context, null, "S002",
                    "网络异常，请稍后重试~", null, null,
                    TAG);
            return;
        }

        PayRequestBuilder2 requestBuilder = new PayRequestBuilder2(context, TAG, "20027");
        String requestString = requestBuilder.buildPaymentRequest(AppConfig.getInstance().idValue, String.valueOf("22"));
        LogUtil.debug("preOrderRequestParams = " + requestString);
        requestBuilder.postToServer("/query/preOrderPay.do",
                requestString, new TransactionCallback(this, bankCode));
    }

    /**
     * Only idValue, companyId and productId are checked; token and signNoticeUrl may be empty. The
     * page type 2 leads to UnionPayActivity.
     */
    @Override
    public void showUnionCardSignPage(String token,
                                      String idValue, String companyId,
                                      String productId, int idType, String signNoticeUrl, PayCallback payCallback) {
        if (TextUtils.isEmpty(idValue)
                || TextUtils.isEmpty(companyId)
                || TextUtils.isEmpty(productId)) {
            PayHelper.handlePayCallback(context, null, "S004",
                    "输入参数不合法", "UP", null,
                    TAG);
            return;
        }
        AppConfig.getInstance().idValue = idValue;
        AppConfig.getInstance().companyId = companyId;
        AppConfig.getInstance().productId = productId;
        AppConfig.getInstance().idType = idType;
        AppConfig.getInstance().signNoticeUrl = signNoticeUrl;
        AppConfig.getInstance().payCallback = payCallback;
        this.payCallback = payCallback;
        queryAssetsFor(token, idValue, productId, 2, idType);
    }

    /**
     * No input check here, and idType is fixed at 1; page type 0 leads to the money-management
     * page.
     */
    @Override
    public void invokeMyMiguMoney(
            @NonNull String token,
            @NonNull String idValue, @NonNull String companyId,
            @NonNull String productId, @NonNull PayCallback callback) {
        AppConfig.getInstance().idValue = idValue;
        AppConfig.getInstance().companyId = companyId;
        AppConfig.getInstance().productId = productId;
        AppConfig.getInstance().payCallback = callback;
        this.payCallback = callback;
        queryAssetsFor(token, idValue, productId,
                0, 1);
    }

    /**
     * Same as the overload above, and also stores identityId; the shorter overload leaves
     * AppConfig.identityId as it was.
     */
    @Override
    public void invokeMyMiguMoney(
            @NonNull String token,
            @NonNull String idValue, @NonNull String companyId,
            @NonNull String productId, String identityId, @NonNull PayCallback callback) {
        AppConfig.getInstance().idValue = idValue;
        AppConfig.getInstance().companyId = companyId;
        AppConfig.getInstance().productId = productId;
        AppConfig.getInstance().payCallback = callback;
        AppConfig.getInstance().identityId = identityId;
        this.payCallback = callback;
        queryAssetsFor(token, idValue, productId,
                0, 1);
    }

    /**
     * Same setup as invokeMyMiguMoney but page type 1, the recharge-amount page.
     */
    @Override
    public void invokeChooseRechargeNum(
            @NonNull String token,
            @NonNull String idValue, @NonNull String companyId,
            @NonNull String productId, @NonNull PayCallback callback) {
        AppConfig.getInstance().idValue = idValue;
        AppConfig.getInstance().companyId = companyId;
        AppConfig.getInstance().productId = productId;
        AppConfig.getInstance().payCallback = callback;
        this.payCallback = callback;
        queryAssetsFor(token, idValue, productId,
                1, 1);
    }

    @Override
    public void invokeChooseRechargeNum(
            @NonNull String token,
            @NonNull String idValue, @NonNull String companyId,
            @NonNull String productId, String identityId, @NonNull PayCallback callback) {
        AppConfig.getInstance().idValue = idValue;
        AppConfig.getInstance().companyId = companyId;
        AppConfig.getInstance().productId = productId;
        AppConfig.getInstance().payCallback = callback;
        AppConfig.getInstance().identityId = identityId;
        this.payCallback = callback;
        queryAssetsFor(token, idValue, productId,
                1, 1);
    }

    /**
     * Returns false only when offline (after S002); true means the request was posted, not that it
     * succeeded. Callers ignore the result.
     */
    private boolean queryAssetsFor(String token, String idValue,
                                   String productID, int nextPageType,
                                   int idType) {
        if (!CommonUtils.hasNetwork(context)) {
            PayHelper.handlePayCallback(context, null, "S002",
                    "网络异常，请稍后重试~", null, null,
                    TAG);
            return false;
        }
        this.progressHelper.show(false);
        String reqStr = buildAssetsQuery(idValue, token, productID, idType);
        PayRequestBuilder2 requestBuilder = new PayRequestBuilder2(
                context, TAG, "20009");
        // RechargeCallback carries nextPageType, so the page to open is fixed before the response
        // arrives.
        requestBuilder.postToServer("/user/queryAssets.do", reqStr,
                new RechargeCallback(this, nextPageType));
        return true;
    }

    /**
     * Fills idType 1 and a null signNoticeUrl, then delegates to the full overload.
     */
    @Override
    public void invokeMyAssets(
            String token, String idValue, String companyID, String productID,
            int accountType, String accountName, PayCallback callback) {
        invokeMyAssets(token, idValue, companyID, productID, accountType, accountName, 1, null, callback);

    }

    /**
     * accountName is required here too. Only the instance field gets the callback;
     * AppConfig.payCallback, which getPayCallback returns, keeps its earlier value.
     */
    @Override
    public void invokeMyAssets(String token, String idValue, String companyID, String productID, int accountType, String accountName, int idType, String signNoticeUrl, PayCallback callback) {
        if (TextUtils.isEmpty(idValue)
                || TextUtils.isEmpty(companyID)
                || TextUtils.isEmpty(productID)
                || TextUtils.isEmpty(accountName)) {
            PayHelper.handlePayCallback(context, null, "S004",
                    "输入参数不合法", null, null,
                    TAG);
            return;
        }
        AppConfig.getInstance().idValue = idValue;
        AppConfig.getInstance().companyId = companyID;
        AppConfig.getInstance().productId = productID;
        AppConfig.getInstance().accountType = accountType;
        AppConfig.getInstance().accountName = accountName;
        AppConfig.getInstance().idType = idType;
        AppConfig.getInstance().signNoticeUrl = signNoticeUrl;
        this.payCallback = callback;
        // Unlike queryAssetsFor, this path posts through queryAssets, whose response goes to
        // AssetInfoCallback.
        queryAssets(buildAssetsQuery(idValue, token, productID, idType));
    }

    // 将assets中的so复制到应用目录后加载
    private void loadNativeLibrary() {

        // The ready flag lives on a singleton, so once one instance has loaded the library, later
        // instances skip both copy and load.
        if (ResultJsonBuilder.getInstance().ready) {
            return;
        }
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            LogUtil.info("start to load so");
            File installDir = new File(context.getFilesDir() + "/" + "armeabi");

            if (!installDir.exists()) {
                installDir.mkdir();
            }
            File libkhmiguFile = new File(installDir, "/" + "libkhmigu.so");

            // Copies only when the file is missing; a good copy is reused on later starts.
            if (!libkhmiguFile.exists()) {
                libkhmiguFile.createNewFile();
                is = context.getAssets().open("armeabi/libkhmigu.so");
                fos = new FileOutputStream(libkhmiguFile.getAbsoluteFile());
                byte[] buffer = new byte[1024];
                int byteCount = 0;
                while ((byteCount = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, byteCount);
                }
                // flush plus sync puts the bytes on disk before System.load reads the file.
                fos.flush();
                fos.getFD().sync();
            }
            LogUtil.info("move so from assets to " + libkhmiguFile.getAbsoluteFile());
        } catch (Exception e1) {
            LogUtil.error(e1.getLocalizedMessage(), e1);
            // Deletes the possibly partial file so the next construction copies it again instead
            // of reusing a broken one.
            new File(context.getFilesDir(), "armeabi/libkhmigu.so").delete();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                }
            }
        }
        try {
            // The load is still attempted after a failed copy, using whatever file is at that
            // path.
            System.load(context.getFilesDir() + "/"
                    + "armeabi/libkhmigu.so");
            // Set only after a successful load, so a failed load leaves it false and the next
            // instance retries.
            ResultJsonBuilder.getInstance().ready = true;
        } catch (Exception e) {
            LogUtil.error(e.getLocalizedMessage(), e);
        } catch (UnsatisfiedLinkError e) {
            LogUtil.debug("load so error" + e.getMessage());
        }
    }

    /**
     * parseRequestJson runs first and fills AppConfig even if the required-field check below then
     * fails.
     */
    @Override
    public void invokeMyAssets(JSONObject jsonObject, PayCallback paycallback) {
        this.payCallback = paycallback;
        if (jsonObject == null || !parseRequestJson(jsonObject)) {
            PayHelper.handlePayCallback(context, null, "S004", "输入参数不合法",
                    null, null, TAG);
            return;
        }
        String idValue = jsonObject.optString("idValue");
        String token = jsonObject.optString("token");//鉴权码
        String companyID = jsonObject.optString("companyID");//公司id
        String productID = jsonObject.optString("productID");//产品id
        // optInt defaults to 0 here, unlike parseRequestJson's default of 1. A request without
        // idType has AppConfig.idType set to 1 and then overwritten with 0 below.
        int idType = jsonObject.optInt("idType");//身份类型
        String accountName = jsonObject.optString("accountName");//账户名称（必要）
        if (TextUtils.isEmpty(idValue) || TextUtils.isEmpty(companyID)
                || TextUtils.isEmpty(productID)
                || TextUtils.isEmpty(accountName)) {
            PayHelper.handlePayCallback(context, null, "S004",
                    "输入参数不合法", null, null,
                    TAG);
            return;
        }
        int accountType = jsonObject.optInt("accountType");//账户类型
        String signNoticeUrl = jsonObject.optString("signNoticeURL");
        String identityId = jsonObject.optString("identityId");
        AppConfig.getInstance().accountType = accountType;
        AppConfig.getInstance().signNoticeUrl = signNoticeUrl;
        AppConfig.getInstance().identityId = identityId;
        AppConfig.getInstance().idValue = idValue;
        AppConfig.getInstance().companyId = companyID;
        AppConfig.getInstance().productId = productID;
        AppConfig.getInstance().idType = idType;
        AppConfig.getInstance().accountName = accountName;

        queryAssets(buildAssetsQuery(idValue, token, productID, idType));

    }

    /**
     * Same network check, dialog and endpoint as queryAssetsFor, but the response goes to
     * AssetInfoCallback with no page type.
     */
    private void queryAssets(String reqStr) {
        if (!CommonUtils.hasNetwork(context)) {
            PayHelper.handlePayCallback(context, null, "S002",
                    "网络异常，请稍后重试~", null, null,
                    TAG);
            return;
        }
        this.progressHelper.show(false);
        PayRequestBuilder2 requestBuilder = new PayRequestBuilder2(
                context, TAG, "20009");
        requestBuilder.postToServer("/user/queryAssets.do", reqStr,
                new AssetInfoCallback(this));
    }


    @Override
    public PayCallback getPayCallback() {
        // Returns the singleton copy, which may belong to an earlier entry point when the latest
        // one set only this.payCallback.
        return AppConfig.getInstance().payCallback;
    }


    @Override
    public void exitSunPlan() {
        // Exit runs only once per initialization; clearing the flag makes a later pay() skip the
        // policy query and go straight to the cashier.
        if (SdkState.getInstance().initialized) {
            MiguSdk.exitApp(this.context);
            SdkState.getInstance().initialized = false;
        }
    }

    @Override
    public void queryUserState(JSONObject mPostSdkJson, PayCallback payCallback) {
        // Input is checked before the callback is stored here, and the callback goes only into the
        // instance field.
        if (mPostSdkJson == null || !parseRequestJson(mPostSdkJson)) {
            PayHelper.handlePayCallback(context, null, "S004",
                    "输入参数不合法", null, null,
                    TAG);
            return;
        }
        this.payCallback = payCallback;
        LogUtil.debug(" json is" + String.valueOf(mPostSdkJson));
        UnionAuthRequester requester = new UnionAuthRequester(context, TAG);
        // Authenticates as "pay" with idType 1; the response goes to QueryCallback, not the
        // cashier path.
        String authRequestParams = requester.buildSignedParams("pay", 1);
        LogUtil.debug("发送信息为" + String.valueOf(authRequestParams));
        this.progressHelper.show(false);
        requester.startAuth(authRequestParams, new QueryCallback(this));
    }

    @Override
    public void noPhonePay(JSONObject paramJson, PayCallback callback) {
        LogUtil.info("pay noPhonePay start.");

        AppConfig.getInstance().payCallback = callback;
        // Clears the phone-pay state so the cashier receives phonePayNeed false and a null bean.
        phonePayBean = null;
        sunEnum=null;
        this.payCallback = callback;

        needPhonePay = false;

        if (paramJson == null || !parseRequestJson(paramJson)) {
            PayHelper.handlePayCallback(context, null, "S004",
                    "输入参数不合法", "", "",
                    TAG);
            return;
        }

        String bankCode = paramJson.optString("bankCode");//银行代码(AP)
        LogUtil.debug(" json is" + String.valueOf(paramJson));
        // optString gives "" for a missing bankCode; handleAuthResult tests with
        // TextUtils.isEmpty, so "" behaves like null.
        this.startCashierFlow(bankCode, "pay", null, false);
    }

    @Override
    public void recharge(JSONObject paramJson, PayCallback callback) {
        LogUtil.info("start to charge");
        AppConfig.getInstance().payCallback = callback;
        phonePayBean = null;
        sunEnum=null;
        this.payCallback = callback;

        if (paramJson == null || !parseRequestJson(paramJson)) {
            PayHelper.handlePayCallback(context, null, "S004",
                    "输入参数不合法", "", "",
                    TAG);
            return;
        }
        // Only an empty code or "AP", "WX" or "MO" is allowed; for example "UP" gets S004, while
        // an empty code opens the cashier in recharge mode.
        String bankCode = paramJson.optString("bankCode");//银行代码(AP)  
        if (!TextUtils.isEmpty(bankCode) && !"AP".equals(bankCode) && !"WX".equals(bankCode) && !"MO".equals(bankCode)) {
            PayHelper.handlePayCallback(context, null, "S004",
                    "输入参数不合法", null, null,
                    TAG);
            return;
        }
        LogUtil.debug(" json is" + paramJson.toString());
        startCashierFlow(bankCode, "recharge", null, false);
    }


    /**
     * totalPrice must be non-empty. All of the instance's flow fields are forwarded as extras, so
     * they must be set for the current request first.
     */
    final void openCashierActivity(JSONObject authRequestParams, String bankCode, String type) {
        if (TextUtils.isEmpty(AppConfig.getInstance().totalPrice)) {
            PayHelper.handlePayCallback(this.context, null, "S004",
                    "输入参数不合法", "", "", TAG);
        } else {
            Intent intent = new Intent(context, UnionPayCashierActivity.class);
            intent.putExtra("requestJson", authRequestParams.toString());
            intent.putExtra("bankCode", bankCode);
            intent.putExtra("type", type);
            intent.putExtra("preferential", preferential);
            intent.putExtra("phonePayNeed", needPhonePay);
            intent.putExtra("phonePayBean", phonePayBean);
            intent.putExtra("sunEnum",sunEnum);
            intent.putExtra("message", message);
            intent.putExtra("holdpay", holdPay);//第三方代扣
            intent.putExtra("showSignTip", showSignTip);//签约提示
            intent.putExtra("redFlagOpen", redFlagOpen);
            // NEW_TASK lets the cashier start even when the stored context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.context.startActivity(intent);
        }
    }

    /**
     * Sends request type 18 for the chosen channel; PayStatusCallback receives the result with the
     * bank code.
     */
    final void requestPayOrder(String bankCode) {
        if (!CommonUtils.hasNetwork(context)) {
            PayHelper.handlePayCallback(context, null, "S002",
                    "网络异常，请稍后重试~", null, null,
                    TAG);
        } else {
            this.progressHelper.show(true);
            PayRequestSender sender = new PayRequestSender(
                    this.context, TAG);
            String authRequestParams = sender.sendPayRequest(18, bankCode, "", "");
            LogUtil.debug("发送信息为" + String.valueOf(authRequestParams));
            sender.submitPaymentRequest(authRequestParams,
                    new PayStatusCallback(this, bankCode));
        }
    }

    /**
     * Used by startPopupCashier. It clears message and redFlagOpen before authenticating, and the
     * response goes to PayCallbackWithIds.
     */
    private void requestAuthentication(String bankCode, String type) {
        if (!CommonUtils.hasNetwork(context)) {
            PayHelper.handlePayCallback(context, null, "S002",
                    "网络异常，请稍后重试~", null, null,
                    TAG);
        } else {
            this.progressHelper.show(false);
            message = null;
            redFlagOpen = false;
            UnionAuthRequester requester = new UnionAuthRequester(context, TAG);
            String authRequestParams = requester.buildSignedParams(type, 1);
            LogUtil.debug("获取统一认证 发送信息为" + String.valueOf(authRequestParams));
            requester.startAuth(authRequestParams, new PayCallbackWithIds(this, bankCode, type));
        }
    }

    /**
     * The standard flow authenticates with idType 1; restartCashierFlow uses 2.
     */
    private void startCashierFlow(String bankCode, String type, String message, boolean redFlagOpen) {
        this.startCashierWithType(bankCode, type, message, redFlagOpen, 1);
    }

    /**
     * message and redFlagOpen are stored only after the network check passes, so an offline call
     * leaves the previous values.
     */
    private void startCashierWithType(String bankCode, String type, String message, boolean redFlagOpen, int idType) {
        if (!CommonUtils.hasNetwork(context)) {
            PayHelper.handlePayCallback(context, null, "S002",
                    "网络异常，请稍后重试~", null, null,
                    TAG);
        } else {
            this.progressHelper.show(false);
            this.message = message;
            this.redFlagOpen = redFlagOpen;
            UnionAuthRequester requester = new UnionAuthRequester(context, TAG);
            String authRequestParams = requester.buildSignedParams(type, idType);
            LogUtil.debug("获取统一认证 发送信息为" + String.valueOf(authRequestParams));
            requester.startAuth(authRequestParams, new PayOrderCallback(this, bankCode, type));
        }
    }

    /**
     * opt readers return "" or the given default instead of throwing, so missing keys do not make
     * this return false. For example, a missing idType gives 1 and a missing holdpay gives "".
     */
    boolean parseRequestJson(JSONObject json1) {
        try {
            JSONObject mPostSdkJson = json1;
            LogUtil.debug("postSdkJson is" + mPostSdkJson.toString());
            AppConfig.getInstance().idType = mPostSdkJson.optInt("idType", 1);//身份类型
            AppConfig.getInstance().bankCode = mPostSdkJson.optString("bankCode");//银行代码(AP)
            AppConfig.getInstance().companyId = mPostSdkJson.optString("companyID");//公司id
            AppConfig.getInstance().productId = mPostSdkJson.optString("productID");//产品id
            AppConfig.getInstance().version = "2.0";
            AppConfig.getInstance().idValue = mPostSdkJson.optString("idValue");//用户标识
            AppConfig.getInstance().token = mPostSdkJson.optString("token");//鉴权码
            AppConfig.getInstance().totalPrice = mPostSdkJson.optString("totalPrice");//支付金额
            AppConfig.getInstance().transactionCode = mPostSdkJson.optString("transactionCode");
            AppConfig.getInstance().productInfo = mPostSdkJson.optString("productInfo");//商品信息
            AppConfig.getInstance().returnUrl = mPostSdkJson.optString("returnUrl");//支付页跳转地址
            AppConfig.getInstance().identityId = mPostSdkJson.optString("identityId");
            // The key is lowercase "holdpay" here, while companyID and productID keep their
            // uppercase suffix.
            holdPay = mPostSdkJson.optString("holdpay");
            AppConfig.getInstance().holdPay = holdPay;
            isShowCashier = mPostSdkJson.optString("isShowCashier");
            preferential = mPostSdkJson.optString("preferential");
            showSignTip = mPostSdkJson.optString("showSignTip");
            AppConfig.getInstance().unionPayType = mPostSdkJson.optString("unionPayType");
            return true;
        } catch (Exception e) {
            LogUtil.debug("postSdkJson error" + e.getMessage());
            return false;
        }
    }

    @Override
    public void startPhonePayCashier(JSONObject json, PhonePayBean phonePayBean, SunEnum paytype, PayCallback callback) {
        LogUtil.info("pay start.");
        this.needPhonePay = true;
        this.payCallback = callback;
        this.phonePayBean = phonePayBean;
        this.sunEnum=paytype;
        AppConfig.getInstance().payCallback = callback;
        if (json == null || !parseRequestJson(json)) {
            PayHelper.handlePayCallback(context, null, "S004",
                    "输入参数不合法", "", "",
                    TAG);
            return;
        }
        if (!CommonUtils.hasNetwork(context)) {
            PayHelper.handlePayCallback(context, null, "S002",
                    "网络异常，请稍后重试~", null, null,
                    TAG);
            return;
        }
        this.progressHelper.show(false);
        StrategyQuery query = new StrategyQuery(TAG);
        String requestParams = query.buildStrategyRequest("pay");
        // The trimmed string is both logged and sent, so surrounding whitespace from the builder
        // never reaches the server.
        LogUtil.debug("发送信息为" + requestParams.trim());
        query.queryStrategy(requestParams.trim(), new PayResultCallback3(this));

    }

    @Override
    public void startPopupCashier(JSONObject requestJson, PayCallback callback) {
        LogUtil.info("startPopupCashier start.");
        this.needPhonePay = false;
        this.payCallback = callback;
        phonePayBean = null;
        AppConfig.getInstance().payCallback = callback;
        if (requestJson == null || !parseRequestJson(requestJson)) {
            PayHelper.handlePayCallback(context, null, "S004",
                    "输入参数不合法", "", "",
                    TAG);
            return;
        }
        String bankCode = requestJson.optString("bankCode");//银行代码(AP)
        // An empty code is passed on as null rather than "".
        if (TextUtils.isEmpty(bankCode)) {
            bankCode = null;
            requestAuthentication(bankCode, "pay");
            return;
        }

        requestAuthentication(bankCode, "pay");
    }

    @Override
    public void setSignDialog(SignDialogCallback mSignDialog) {
        // Stored on the singleton, so the dialog callback applies to every instance and later
        // flow.
        AppConfig.getInstance().signDialogCallback = mSignDialog;
    }

    /**
     * Direct channel pay: accepts "MGB", "WX", "AP", "MO" or "UP". For example "UP" is accepted
     * here but rejected by recharge.
     */
    @Override
    public void specialpay(JSONObject requestJson, PayCallback callback) {
        AppConfig.getInstance().payCallback = callback;
        this.payCallback = callback;
        if (requestJson == null || !parseRequestJson(requestJson)) {
            PayHelper.handlePayCallback(context, null, "S004",
                    "输入参数不合法", null, null,
                    TAG);
            return;
        }
        String bankCode = requestJson.optString("bankCode");//银行代码(AP)
        if (!"MGB".equals(bankCode) && !"WX".equals(bankCode)
                && !"AP".equals(bankCode) && !"MO".equals(bankCode)
                && !"UP".equals(bankCode)) {
            PayHelper.handlePayCallback(context, null, "S004",
                    "输入参数不合法", null, null,
                    TAG);
            return;
        }
        progressHelper.show(true);

        UnionAuthRequester requester = new UnionAuthRequester(context, TAG);
        String authReqStr = requester.buildSignedParams("pay", 1);

        LogUtil.debug("发送信息为" + String.valueOf(authReqStr));
        // The bank code rides along in ContractCallback so the step after authentication knows
        // which channel to use.
        requester.startAuth(authReqStr, new ContractCallback(this, bankCode));
    }

}
