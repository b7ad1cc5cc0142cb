/*
 * Retry listener tied to PayActivity; a call to resendRequest has no effect on the activity or on
 * any request.
 */
package com.obletec.bplusc.alipay;

import com.obletec.utils.ResendListener;

/**
 * 发送请求失败后的响应
 *
 */
final class PayResendListener implements ResendListener {

    /**
     * 持有activity的引用
     */
    final PayActivity payActivity;
    PayResendListener(final PayActivity activity) {
        payActivity = activity;
    }
    
    @Override
	public final void resendRequest(boolean showDialog) {
	}
}
