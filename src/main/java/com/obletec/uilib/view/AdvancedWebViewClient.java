/*
 * Routes WebView callbacks to two optional receivers held by the AdvancedWebView. Its mWebListener
 * gets simplified page, error and external-link events, and its mCustomWebViewClient gets the raw
 * WebViewClient calls. Page start and finish reach mWebListener only while hasError() is false.
 * onReceivedError calls setLastError before it notifies anyone. For the resource, SSL,
 * interception and history callbacks, a custom client replaces the base class's handling rather
 * than adding to it.
 */
package com.obletec.uilib.view;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

@NBSInstrumented
final class AdvancedWebViewClient extends NBSWebViewClient {
	final AdvancedWebView webView;

	AdvancedWebViewClient(AdvancedWebView advancedWebView) {
		this.webView = advancedWebView;
	}

	@Override
	public final void onPageStarted(WebView view, String url,
			Bitmap favicon) {
		// The listener is told first, then the custom client, and the base class always runs last.
		if (!this.webView.hasError()
				&& this.webView.mWebListener != null) {
			this.webView.mWebListener.onPageStarted(url,
					favicon);
		}
		if (this.webView.mCustomWebViewClient != null) {
			this.webView.mCustomWebViewClient.onPageStarted(
					view, url, favicon);
		}
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		if (!this.webView.hasError()
				&& this.webView.mWebListener != null) {
			this.webView.mWebListener
					.onPageFinished(url);
		}
		if (this.webView.mCustomWebViewClient != null) {
			this.webView.mCustomWebViewClient.onPageFinished(
					view, url);
		}
		super.onPageFinished(view, url);
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		// setLastError runs before either receiver is notified, and no super call follows.
		this.webView.setLastError();
		if (this.webView.mWebListener != null) {
			this.webView.mWebListener.onPageError(errorCode,
					description, failingUrl);
		}
		if (this.webView.mCustomWebViewClient != null) {
			this.webView.mCustomWebViewClient.onReceivedError(
					view, errorCode, description, failingUrl);
		}
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view,
			String url) {
		// The checks run in this order. An empty URL returns false, so the WebView loads it.
		// Otherwise the JS bridge may claim the URL. A host refused by isHostnameAllowed is
		// reported as an external request and blocked. Any other URL goes to the custom client,
		// and with no custom client the WebView loads it.
		boolean handled = false;
		if (!TextUtils.isEmpty(url)) {
			if (this.webView.JSBridgeUrlLoading(view, url)) {
				handled = true;
			} else if (!this.webView.isHostnameAllowed(url)) {
				if (this.webView.mWebListener != null) {
					this.webView.mWebListener.onExternalPageRequest(
							url, true);
				}
				handled = true;
			} else if (this.webView.mCustomWebViewClient != null) {
				handled = this.webView.mCustomWebViewClient
						.shouldOverrideUrlLoading(view, url);
			}
		}

		return handled;
	}

	@Override
	public final void onLoadResource(WebView view, String url) {
		if (this.webView.mCustomWebViewClient != null) {
			this.webView.mCustomWebViewClient.onLoadResource(
					view, url);
		} else {
			super.onLoadResource(view, url);
		}
	}

	@Override
	public final void onReceivedSslError(WebView view,
			SslErrorHandler handler, SslError error) {
		// A custom client that takes this call must itself proceed or cancel the handler; without
		// one, the default WebViewClient handling cancels the load.
		if (this.webView.mCustomWebViewClient != null) {
			this.webView.mCustomWebViewClient.onReceivedSslError(
					view, handler, error);
		} else {
			super.onReceivedSslError(view, handler,
					error);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public final WebResourceResponse shouldInterceptRequest(
			WebView view, String url) {
		// A null return lets the WebView fetch the resource itself; below API 11 nothing is
		// intercepted.
		if (Build.VERSION.SDK_INT >= 11) {
			if (this.webView.mCustomWebViewClient != null) {
				return this.webView.mCustomWebViewClient
						.shouldInterceptRequest(view, url);
			}
			return super.shouldInterceptRequest(view, url);
		}
		return null;
	}

	@SuppressLint("NewApi")
	@Override
	public final WebResourceResponse shouldInterceptRequest(
			WebView view, WebResourceRequest request) {
		// This request-object overload delegates only from API 21, the level at which WebView
		// calls it.
		if (Build.VERSION.SDK_INT >= 21) {
			if (this.webView.mCustomWebViewClient != null) {
				return this.webView.mCustomWebViewClient
						.shouldInterceptRequest(view,
								request);
			}
			return super.shouldInterceptRequest(view,
					request);
		}
		return null;
	}

	@Override
	public final void doUpdateVisitedHistory(WebView view,
			String url, boolean isReload) {
		if (this.webView.mCustomWebViewClient != null) {
			this.webView.mCustomWebViewClient.doUpdateVisitedHistory(
					view, url, isReload);
		} else {
			super.doUpdateVisitedHistory(view, url,
					isReload);
		}
	}
	
}
