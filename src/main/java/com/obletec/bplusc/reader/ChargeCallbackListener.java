/*
 * Routes successful request results back into ProductChargeActivity, choosing the target method by
 * request type.
 */
package com.obletec.bplusc.reader;

import com.obletec.utils.net.RequestCallback;

import android.os.Bundle;

/**
 * 计费请求监听类
 */
final class ChargeCallbackListener extends RequestCallback {
    final ProductChargeActivity activity;

    ChargeCallbackListener(ProductChargeActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onSuccess(int requestType, String code, Object result, Bundle data) {
        // Request type 0xAD goes to handleChargeResult with only the code and result. Every other
        // type passes all four values to access$5400.
        if (requestType == 0xAD) {
            this.activity.handleChargeResult(code, result);
        } else {
            ProductChargeActivity.access$5400(this.activity, code, requestType, result, data);
        }
    }
}
