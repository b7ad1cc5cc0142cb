/*
 * Handler that forwards each message to handleResult, passing arg1 as text along with what and
 * obj.
 */
package com.obletec.bplusc.web;

import android.os.Handler;
import android.os.Message;

class JSWebView$24 extends Handler {
	final JSWebView webView;

	JSWebView$24(JSWebView webview) {
		webView = webview;
	}

	@Override
	public void handleMessage(Message msg) {
		webView.handleResult(String.valueOf(msg.arg1), msg.what, msg.obj);
	}
}
