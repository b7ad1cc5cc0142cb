/*
 * Stand-in for the Alipay client SDK's payment call (com.alipay.sdk.app.PayTask). The Alipay app
 * and its payment service cannot be had: no order is ever paid, and every payment ends at once
 * with Alipay's "order payment failed" status (4000).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** Alipay's status of a payment that failed. */
    static final String FAILED = "4000";
    static final String FAILED_MEMO = "支付宝不可用";

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** The SDK's version; this stand-in has none. */
    public String getVersion() {
        return "";
    }

    /** The payment result in Alipay's string form: resultStatus={...};memo={...};result={...}. */
    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={" + FAILED + "};memo={" + FAILED_MEMO + "};result={}";
    }

    /** The payment result as a map of resultStatus, memo and result. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", FAILED);
        result.put("memo", FAILED_MEMO);
        result.put("result", "");
        return result;
    }
}
