/*
 * Request callback for the Alipay operation screen. The activity's checkAlipayError screens each
 * response first. Only a response with event code 132 is then acted on: the operation button is
 * re-enabled, the request is marked done, and the response goes to onUnbindResponse.
 */
package com.obletec.bplusc.alipay;

import android.os.Bundle;

import com.obletec.utils.net.RequestCallback;

/**
 * 支付请求发送回调
 *
 */
final class AlipayPayCallback extends RequestCallback {

    /**
     * 持有宿主引用
     */
    final AlipayOperaActivity activity;
    AlipayPayCallback(final AlipayOperaActivity activity) {
        this.activity = activity;
    }
    
	@Override
	public final void onSuccess(final int eventCode, final String message,
			final Object eventDetail, final Bundle params) {
		boolean isSign = AlipayOperaActivity.checkAlipayError(activity, message, eventCode);
		if (isSign) {
			// A true result from checkAlipayError ends processing, so no event code is examined.
			return;
		}
		switch (eventCode) {
		case 132:
		    // Restores the button that AlipayConfirmListener disabled before the unbind request
		    // went out.
		    activity.operaButton.setClickable(true);
			AlipayOperaActivity.markRequestDone(activity);
			activity.onUnbindResponse(message, eventDetail);
			break;
		default:
			break;
		}
	}
}
