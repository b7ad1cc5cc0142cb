/*
 * Builds the request for a no-phone-number payment through the payment SDK, logs it with the token
 * removed, starts the payment and then checks auto login. It also parses the SDK's JSON result
 * into a UnionPayResult field by field, leaving any unreadable field unset. The request holds only
 * the non-empty inputs, plus fixed product and company IDs and the stored identity ID.
 */
package com.obletec.bplusc.unionpay;

import android.content.Context;

import com.cmcc.migupaysdk.interfaces.PayCallback;
import com.cmcc.migupaysdk.unionpay.MiguUnionPayFactory;
import com.obletec.bplusc.login.MiguLoginManager;
import com.obletec.utils.ReturnCodes;
import com.obletec.utils.preferences.LoginPreferences;
import com.obletec.utils.text.StringUtils2;
import com.obletec.utils.track.CMTrackLog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public final class UnionPayHelper {
    /**
     * 调起银联支付
     * 
     * @param context
     * @param unionPayPrams
     * @param payCallback
     */
    public static void startUnionPay(Context context,
                                     HashMap<String, String> unionPayPrams,
                                     PayCallback payCallback) {
        JSONObject objUnionPayParams = new JSONObject();
        try {
            // Each optional key is copied only when StringUtils2.isEmpty does not flag its value,
            // so absent inputs are left out of the request.
            if (!StringUtils2.isEmpty(unionPayPrams.get("transactionCode"))) {
                objUnionPayParams.put("transactionCode",
                        unionPayPrams.get("transactionCode"));
            }
            if (!StringUtils2.isEmpty(unionPayPrams.get("token"))) {
                objUnionPayParams.put("token", unionPayPrams.get("token"));
            }
            if (!StringUtils2.isEmpty(unionPayPrams.get("idValue"))) {
                objUnionPayParams.put("idValue", unionPayPrams.get("idValue"));
            }
            // The input key TotalPrice becomes totalPrice in the request; the other keys keep
            // their names.
            if (!StringUtils2.isEmpty(unionPayPrams.get("TotalPrice"))) {
                objUnionPayParams.put("totalPrice",
                        unionPayPrams.get("TotalPrice"));
            }
            if (!StringUtils2.isEmpty(unionPayPrams.get("version"))) {
                objUnionPayParams.put("version", unionPayPrams.get("version"));
            }
            if (!StringUtils2.isEmpty(unionPayPrams.get("productInfo"))) {
                objUnionPayParams.put("productInfo",
                        unionPayPrams.get("productInfo"));
            }
            // These three are set on every call, whatever the input map holds.
            objUnionPayParams.put("productID", "001");
            objUnionPayParams.put("companyID", "03");
            objUnionPayParams.put("identityId", LoginPreferences.getIdentityId());

            new StringBuilder("----dev----MiguUnionPayParams :")
                    .append(NBSJSONObjectInstrumentation.toString(objUnionPayParams));
            // The trace key is code27 followed by rangeStart1 + 4 as text; the failure path below
            // uses + 5.
            CMTrackLog.getInstance().logMessageSimple(
                    ReturnCodes.code27 + (ReturnCodes.rangeStart1 + 4),
                    toLogText(objUnionPayParams));

        }
        catch (JSONException e) {
            e.printStackTrace();
            CMTrackLog.getInstance().logMessage(
                    ReturnCodes.code27 + (ReturnCodes.rangeStart1 + 5),
                    toLogText(objUnionPayParams));
            // On a JSON error the partial request is logged and the method returns, so no payment
            // is started.
            return;
        }

        UnionPayHelper.startNoPhonePay(context, objUnionPayParams, payCallback);

        // Runs right after the payment is started, on the success path only.
        MiguLoginManager.checkAutoLogin();
    }

    /**
     * 发起免手机号支付
     * 
     * @param context
     * @param objUnionPayParams
     * @param payCallback
     */
    public static void startNoPhonePay(Context context,
                                       JSONObject objUnionPayParams,
                                       PayCallback payCallback) {
        new MiguUnionPayFactory();
        // Creates the SDK's payment API for the context and app ID, then sends the prepared
        // request with payCallback.
        MiguUnionPayFactory.createUnionPayApi(context, "WX_APP_ID_PLACEHOLDER")
                .noPhonePay(objUnionPayParams, payCallback);
    }

    /**
     * 生成不含支付token的日志文本
     */
    private static String toLogText(JSONObject params) {
        // A new object is filled instead of removing the key from params, so the request itself
        // keeps its token.
        JSONObject logParams = new JSONObject();
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!"token".equals(key)) {
                try {
                    // opt never throws; if put rejects a value, only that key is missing from the
                    // log text.
                    logParams.put(key, params.opt(key));
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return NBSJSONObjectInstrumentation.toString(logParams);
    }

    public static UnionPayResult parseResult(String result) {
        // Null for a null string or for text that is not valid JSON; otherwise the JSONObject
        // overload does the work.
        UnionPayResult unifyPayResult = null;
        if (result != null) {
            try {
                JSONObject jsonObject = NBSJSONObjectInstrumentation.init(result);
                unifyPayResult = UnionPayHelper.parseResult(jsonObject);
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return unifyPayResult;
    }

    /**
     * Each field is read in its own try, so a missing key leaves only that field unset. Example:
     * {"returnCode":"0000"} yields a result with just returnCode filled.
     */
    public static UnionPayResult parseResult(JSONObject result) {
        UnionPayResult unifyPayResult = new UnionPayResult();
        try {
            unifyPayResult.bankCode = result.getString("bankCode");
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            unifyPayResult.originId = result.getString("originId");
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            unifyPayResult.returnCode = result.getString("returnCode");
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            unifyPayResult.returnMsg = result.getString("returnMsg");
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            unifyPayResult.transactionCode = result.getString("transactionCode");
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            unifyPayResult.totalPrice = result.getString("totalPrice");
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        new StringBuilder("UnifyPayResult ").append(unifyPayResult.toString());

        return unifyPayResult;
    }
}
