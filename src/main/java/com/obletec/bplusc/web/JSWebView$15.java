/*
 * Dismiss callback for bookshelf dialogs that closes the web view's dialog if it is showing, then
 * always clears the reference.
 */
package com.obletec.bplusc.web;

import com.obletec.bplusc.bookshelf.BookshelfDialogs;

class JSWebView$15 implements BookshelfDialogs.DismissListener {
	final JSWebView webView;

	JSWebView$15(JSWebView webview) {
		webView = webview;
	}

	@Override
	public void dismissDialog() {
		if (webView.mDialog != null && webView.mDialog.isShowing())
			webView.mDialog.dismiss();
		webView.mDialog = null;
	}
}
