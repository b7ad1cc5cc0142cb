/*
 * Runs the post-login step: a non-empty success URL sets mLoginB, then loads that URL unless the
 * context is null or a LocalMainActivity, where the view only refreshes, as it does without a URL.
 */
package com.obletec.bplusc.web;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.login.AbstractTask;

class LoadSuccessUrlTask extends AbstractTask {
	LoadSuccessUrlTask(JSWebView webView) {
		super();
		this.webView = webView;
	}

	final JSWebView webView;

	@Override
	public void execute() {
		if (JSWebView.mSuccessUrl != null && !JSWebView.mSuccessUrl.equalsIgnoreCase("")) {
			webView.mLoginB = true;
			if ((webView.mContext == null)
					|| (webView.mContext instanceof LocalMainActivity)) {
				webView.refreshView();
			} else {
				webView.loadUrl(JSWebView.mSuccessUrl, true);
			}
		} else {
			webView.refreshView();
		}
	}
}
