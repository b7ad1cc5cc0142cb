/*
 * Timer task that clears the web view's timer field when it fires.
 */
package com.obletec.bplusc.web;

import java.util.TimerTask;

class JSWebView$2 extends TimerTask {
	final JSWebView webView;

	JSWebView$2(JSWebView webview) {
		webView = webview;
	}

	@Override
	public void run() {
		webView.timer = null;
	}
}
