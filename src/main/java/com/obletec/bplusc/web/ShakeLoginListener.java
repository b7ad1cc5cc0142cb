/*
 * After a successful login, starts the web view's shake intent from its context if one is set; a
 * failed login does nothing.
 */
package com.obletec.bplusc.web;

import com.obletec.bplusc.bookshelf.LoginListener;

class ShakeLoginListener implements LoginListener {
	ShakeLoginListener(JSWebView webView) {
		this.webView = webView;
	}

	final JSWebView webView;

	@Override
	public void loginSuccess() {
		if (webView.shakeIntent != null) {
			webView.mContext.startActivity(webView.shakeIntent);
		}
	}

	@Override
	public void loginFailed() {

	}
}
