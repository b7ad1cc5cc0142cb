package com.obletec.bplusc.unifypay;

import android.content.Context;

import com.cmcc.migupaysdk.interfaces.PayCallback;
import com.obletec.bplusc.unionpay.UnionPayHelper;

import java.util.HashMap;

/**
 * Starts a unified (union) payment that a web page asks for, with the parameters the page hands
 * over; the pay SDK answers through the callback (UnionPayHelper).
 */
public final class UnifyPayManager {

    private UnifyPayManager() {
    }

    public static void startPay(Context context, HashMap<String, String> params, PayCallback callback) {
        UnionPayHelper.startUnionPay(context, params == null ? new HashMap<String, String>() : params, callback);
    }

    public static void pay(Context context, HashMap<String, String> params, PayCallback callback) {
        startPay(context, params, callback);
    }
}
