/*
 * Turns a WebView download request into one of two things. With a listener set, the listener gets
 * the guessed file name and all request details. With no listener, an ACTION_VIEW intent for the
 * URL is started through the hosting Activity.
 */
package com.obletec.uilib.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;

final class AdvancedWebViewDownloadListener implements DownloadListener {

	final AdvancedWebView webView;

	AdvancedWebViewDownloadListener(AdvancedWebView advancedWebView) {
		this.webView = advancedWebView;
	}

	@Override
	public final void onDownloadStart(String url,
			String userAgent, String contentDisposition, String mimetype,
			long contentLength) {
		String fileName = URLUtil.guessFileName(url, contentDisposition,
				mimetype);
		if (this.webView.mWebListener != null) {
			this.webView.mWebListener.onDownloadRequested(url,
					fileName, mimetype, contentLength, contentDisposition,
					userAgent);
		} else if (webView.getContext() != null
				&& webView.getContext() instanceof Activity) {
			// Only an Activity context is used, so startActivity needs no FLAG_ACTIVITY_NEW_TASK;
			// with any other context and no listener, the download is ignored.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			try {
				((Activity)webView.getContext()).startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// no installed app handles this link, so the download is dropped
			}
		}

	}
}
