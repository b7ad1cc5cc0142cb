/*
 * Retry listener tied to the Alipay operation activity; a call to resendRequest has no effect on
 * the activity or on any request.
 */
package com.obletec.bplusc.alipay;

import com.obletec.utils.ResendListener;

/**
 * 重试回调
 *
 */
final class AlipayResendListener implements ResendListener {

    /**
     * 持有宿主引用
     */
    final AlipayOperaActivity activity;
    AlipayResendListener(final AlipayOperaActivity activity) {
        this.activity = activity;
    }
    
	@Override
	public final void resendRequest(boolean showDialog) {
	}

}
