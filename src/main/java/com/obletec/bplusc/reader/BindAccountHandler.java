/*
 * Handler that passes every message to the bind-account activity's handleMessageResult after the
 * default handling, so result processing runs on the thread whose looper this handler uses.
 */
package com.obletec.bplusc.reader;

import android.os.Handler;
import android.os.Message;

/**
 * 绑定页面消息处理
 *
 */
final class BindAccountHandler extends Handler {
	final BindAccountActivity activity;

	BindAccountHandler(BindAccountActivity bindAccountActivity) {
		activity = bindAccountActivity;
	}

	/* (non-Javadoc)
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.handleMessageResult(msg);
	}

}
