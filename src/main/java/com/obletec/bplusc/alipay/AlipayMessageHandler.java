/*
 * Handler that forwards every message it receives, after base Handler processing, to the
 * activity's handleCountdownMessage.
 */
package com.obletec.bplusc.alipay;

import android.os.Handler;
import android.os.Message;

/**
 * 消息处理类
 *
 */
final class AlipayMessageHandler extends Handler {
    /**
     * 持有宿主引用
     */
    final AlipayOperaActivity activity;
    AlipayMessageHandler(final AlipayOperaActivity activity) {
        this.activity = activity;
    }
    
	/* (non-Javadoc)
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public final void handleMessage(final Message msg) {
		super.handleMessage(msg);
		// Message codes are not filtered here; handleCountdownMessage decides what each one means.
		this.activity.handleCountdownMessage(msg);
	}

}
