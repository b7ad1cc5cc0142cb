/*
 * Task that refreshes bookshelf data through the web view; if login is needed instead, it closes
 * and clears the view's dialog.
 */
package com.obletec.bplusc.web;

import com.obletec.bplusc.login.AbstractTask;

class JSWebView$14 extends AbstractTask {
	final JSWebView webView;

	JSWebView$14(JSWebView webview) {
		webView = webview;
	}

	@Override
	public void execute() {
		webView.updateBookShelfData(true);
	}

	@Override
	public void onNeedLogin() {
		if (webView.mDialog != null && webView.mDialog.isShowing())
			webView.mDialog.dismiss();
		webView.mDialog = null;
	}
}
