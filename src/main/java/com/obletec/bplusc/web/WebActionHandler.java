/*
 * Maps message codes, compared with BPlusCWebView.Actions ordinals, to the web view: goBack steps
 * back through history, viewRefresh refreshes and then calls onStartRefreshView, and other codes
 * are ignored.
 */
package com.obletec.bplusc.web;

import android.os.Handler;
import android.os.Message;

class WebActionHandler extends Handler {
	WebActionHandler(JSWebView webView) {
		super();
		this.webView = webView;
	}

	final JSWebView webView;

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == BPlusCWebView.Actions.goBack.ordinal()) {
			webView.goBackHistory();
		} else if (msg.what == BPlusCWebView.Actions.viewRefresh.ordinal()) {
			webView.refreshView();
			webView.onStartRefreshView();
		}
	}
}
