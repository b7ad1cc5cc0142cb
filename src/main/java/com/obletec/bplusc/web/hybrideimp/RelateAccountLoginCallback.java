/*
 * After login for account linking, refreshes the owner's JSWebView: it loads the shared success
 * URL when one is set, otherwise refreshes the hosting page, and otherwise asks the owner to
 * refresh its view. Nothing happens when the web view is missing or not a JSWebView.
 */
package com.obletec.bplusc.web.hybrideimp;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.bplusc.web.ExternalWebPage;
import com.obletec.bplusc.web.MonthlyWebPage;
import com.obletec.bplusc.web.RechargeWebPage;
import com.obletec.bplusc.web.SimpleWebPage;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.uilib.view.AdvancedWebView;
import com.obletec.web.view.JSWebView;

class RelateAccountLoginCallback extends LoginCallback {
	/**
	 * the root activity of the WebView
	 */
	private final CMActivity context;

	/**
	 *  the owning CallTypeJSHandler
	 */
	private final CallTypeJSHandler owner;

	RelateAccountLoginCallback(CallTypeJSHandler owner,
			CMActivity context) {
		this.owner = owner;
		this.context = context;
	}

	@Override
	public void execute() {
		AdvancedWebView webview = owner.getWebView();
		if (webview != null && webview instanceof JSWebView) {
			// mSuccessUrl is a static field, so its value is shared by every JSWebView.
			if (JSWebView.mSuccessUrl != null
					&& !JSWebView.mSuccessUrl.equalsIgnoreCase("")) {
				webview.loadUrl(
						JSWebView.mSuccessUrl, true);
			} else {
				// The first matching instanceof wins, so CommonWebPage is tried only after the
				// four named page types; each branch sets mIsRefreshCurrentPage before its
				// refresh.
				if (context != null
						&& context instanceof RechargeWebPage) {
					((JSWebView) webview).mIsRefreshCurrentPage = true;
					((RechargeWebPage) context).refresh();
				} else if (context != null
						&& context instanceof MonthlyWebPage) {
					((JSWebView) webview).mIsRefreshCurrentPage = true;
					((MonthlyWebPage) context).refresh();
				} else if (context != null
						&& context instanceof ExternalWebPage) {
					((JSWebView) webview).mIsRefreshCurrentPage = true;
					((ExternalWebPage) context).refresh();
				} else if (context != null
						&& context instanceof SimpleWebPage) {
					((JSWebView) webview).mIsRefreshCurrentPage = true;
					((SimpleWebPage) context).refresh();
				} else if (context != null
						&& context instanceof CommonWebPage) {
					((JSWebView) webview).mIsRefreshCurrentPage = true;
					((CommonWebPage) context).refresh();
				} else {
					// A null activity or any other type refreshes through the owner, without
					// setting mIsRefreshCurrentPage.
					owner.refreshView();
				}
			}
		}
	}
}
