/*
 * Retry listener tied to QuerySignStatusActivity; a call to resendRequest has no effect on the
 * activity or on any request.
 */
package com.obletec.bplusc.alipay;

import com.obletec.utils.ResendListener;

/**
 * 重发回调
 *
 */
final class QuerySignResendListener implements ResendListener {

    /**
     * 持有宿主引用
     */
    final QuerySignStatusActivity activity;
    QuerySignResendListener(final QuerySignStatusActivity activity) {
        this.activity = activity;
    }
    
    @Override
	public final void resendRequest(boolean showDialog) {
	}

}
