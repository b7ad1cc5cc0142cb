/*
 * Task that either loads the stored success URL or refreshes whatever page hosts the web view.
 */
package com.obletec.bplusc.web;

import com.obletec.bplusc.login.AbstractTask;

class JSWebView$20 extends AbstractTask {
	final JSWebView webView;

	JSWebView$20(JSWebView webview) {
		webView = webview;
	}

	@Override
	public void execute() {
		new StringBuilder(
				"startMobileRelateAccount successUrl=").append(
				JSWebView.mSuccessUrl);
		// A non-empty success URL takes priority; it is loaded with the flag true, and the
		// current-page refresh flag is left unset.
		if ((JSWebView.mSuccessUrl != null) && !JSWebView.mSuccessUrl.equalsIgnoreCase("")) {
			webView.loadUrl(JSWebView.mSuccessUrl, true);
		} else if (webView.mContext != null && webView.mContext instanceof RechargeWebPage) {
			webView.mIsRefreshCurrentPage = true;
			((RechargeWebPage) webView.mContext).refresh();
		} else if (webView.mContext != null && webView.mContext instanceof MonthlyWebPage) {
			webView.mIsRefreshCurrentPage = true;
			((MonthlyWebPage) webView.mContext).refresh();
		} else if (webView.mContext != null && webView.mContext instanceof ExternalWebPage) {
			webView.mIsRefreshCurrentPage = true;
			((ExternalWebPage) webView.mContext).refresh();
		} else if (webView.mContext != null && webView.mContext instanceof SimpleWebPage) {
			webView.mIsRefreshCurrentPage = true;
			((SimpleWebPage) webView.mContext).refresh();
		} else if (webView.mContext != null && webView.mContext instanceof CommonWebPage) {
			webView.mIsRefreshCurrentPage = true;
			((CommonWebPage) webView.mContext).refresh();
		} else {
			// A null or unrecognised context falls back to reloading the web view itself.
			webView.reload();
		}
	}
}
