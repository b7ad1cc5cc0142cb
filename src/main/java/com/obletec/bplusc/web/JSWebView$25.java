/*
 * Cancel callback for a progress view that dismisses the web view's progress dialog.
 */
package com.obletec.bplusc.web;

import com.obletec.bplusc.view.ProgressView;

class JSWebView$25 implements ProgressView.CancelListener {
	final JSWebView webView;

	JSWebView$25(JSWebView webview) {
		webView = webview;
	}

	@Override
	public void cancel() {
		webView.dismissProgressDialog();
	}
}
