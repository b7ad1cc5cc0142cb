/*
 * Request callback that passes every successful server response, whatever its event code, to
 * PayActivity.handleResult, which does all code-specific handling.
 */
package com.obletec.bplusc.alipay;

import android.os.Bundle;

import com.obletec.utils.net.RequestCallback;

/**
 * 支付向服务器发送请求的回调
 *
 */
final class PayRequestCallback extends RequestCallback {

    final PayActivity payActivity;
    PayRequestCallback(final PayActivity activity) {
        payActivity = activity;
    }

    @Override
	public final void onSuccess(final int eventCode, final String message, final Object eventDetail,
			final Bundle params) {
		payActivity.handleResult(message, eventCode, eventDetail);
	}
}
