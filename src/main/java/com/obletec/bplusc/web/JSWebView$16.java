/*
 * Task that routes to the stored success URL after login; it does nothing when that URL is null or
 * empty, and otherwise marks login done.
 */
package com.obletec.bplusc.web;

import android.content.Intent;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.login.AbstractTask;

class JSWebView$16 extends AbstractTask {
	final JSWebView webView;

	JSWebView$16(JSWebView webview) {
		webView = webview;
	}

	@Override
	public void execute() {
		if (JSWebView.mSuccessUrl != null && 
				!JSWebView.mSuccessUrl.equalsIgnoreCase("")) {
			webView.mLoginB = true;
			// A common web page is finished and replaced by a new one opened from the main
			// activity, but only if that activity exists.
			if (webView.mContext instanceof CommonWebPage) {
				if (LocalMainActivity.getInstance() != null) {
					((CommonWebPage) webView.mContext).finish();
					Intent intent = new Intent(
							LocalMainActivity.getInstance(), CommonWebPage.class);
					intent.putExtra("URL",
							JSWebView.mSuccessUrl);
					LocalMainActivity.getInstance().startActivity(intent);
				}
			} else if ((webView.mContext == null)
					|| ((webView.mContext instanceof LocalMainActivity))) {
				// Null or main-activity contexts refresh the view instead of loading the URL.
				webView.refreshView();
			} else {
				webView.loadUrl(JSWebView.mSuccessUrl, true);
			}
		}
	}
}
