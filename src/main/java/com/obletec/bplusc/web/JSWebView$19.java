/*
 * Task that reloads web content after login, choosing a path by whether a success URL is stored
 * and whether the context is a common web page.
 */
package com.obletec.bplusc.web;

import com.obletec.bplusc.login.AbstractTask;

class JSWebView$19 extends AbstractTask {
	final JSWebView webView;

	JSWebView$19(JSWebView webview) {
		webView = webview;
	}

	@Override
	public void execute() {
		new StringBuilder(
				"startResetPassword login successUrl:").append(
				JSWebView.mSuccessUrl);
		// A stored URL marks login done and is loaded, with the true flag used only for a common
		// web page.
		if (JSWebView.mSuccessUrl != null && 
				!JSWebView.mSuccessUrl.equalsIgnoreCase("")) {
			webView.mLoginB = true;
			if (webView.mContext == null || 
					!(webView.mContext instanceof CommonWebPage)) {
				webView.loadUrl(JSWebView.mSuccessUrl);
				return;
			} else {
				webView.loadUrl(JSWebView.mSuccessUrl, true);
				return;
			}
		} else {
			// Without a URL, other contexts reload the current page, while a common web page first
			// sets the current-page refresh flag.
			if (webView.mContext == null || 
					!(webView.mContext instanceof CommonWebPage)) {
				webView.reload();
				return;
			} else {
				webView.mIsRefreshCurrentPage = true;
				webView.loadUrl(JSWebView.mSuccessUrl, true);
				return;
			}
		}
	}
}
