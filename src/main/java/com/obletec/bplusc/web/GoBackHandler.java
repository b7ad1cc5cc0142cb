/*
 * Turns every message it receives into a goBack action sent to the web view's operation handler;
 * the message is dropped while that handler is null.
 */
package com.obletec.bplusc.web;

import android.os.Handler;
import android.os.Message;

class GoBackHandler extends Handler {
	GoBackHandler(JSWebView webView) {
		super();
		this.webView = webView;
	}

	final JSWebView webView;

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (webView.mWebOperationHandler != null) {
			webView.mWebOperationHandler
					.sendEmptyMessage(BPlusCWebView.Actions.goBack.ordinal());
		}
	}
}
