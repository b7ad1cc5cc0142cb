/*
 * Drives a ResultDialog from its WebView's events. A page start shows the progress bar, and a page
 * finish syncs session cookies and reveals the web view. Both close the dialog on an about:blank
 * URL unless an error page is showing. With TrackBase enabled, token-stripped URLs are sorted into
 * four categories, and the timing events for each start in onPageStarted and end in onPageFinished
 * under the same key pair. Load and SSL errors swap in a local error page and set errorShown,
 * which holds off the about:blank close until a real page finishes.
 */
package com.obletec.bplusc.shakelottery;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.uilib.utils.SessionCookieHelper;
import com.obletec.utils.text.StringUtils2;
import com.obletec.utils.track.TrackBase;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@NBSInstrumented
final class ResultWebViewClient extends NBSWebViewClient {

	final ResultDialog dialog;

	ResultWebViewClient(ResultDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		// 开始显示 loading
		dialog.progressBar.startLoad();
		// about:blank页面, 此时关闭当前页面
		if (url.contains("about:blank") && !dialog.errorShown) {
			// Only this branch calls super.onPageStarted.
			dialog.finish();
			super.onPageStarted(view, url, favicon);
		} else {
			if (TrackBase.enabled) {
				String startedUrl = ResultDialog.stripTokenId(url);
				// Patterns are compiled on each page start. Because \d* allows zero digits, both
				// .../rbc/12/index.htm?a=1 and .../rbc//index.htm match.
				Pattern rbcPattern = Pattern
						.compile(".*/rbc/\\d*/index.htm.*");
				Pattern mbcPattern = Pattern
						.compile(".*/mbc/\\d*/index.htm.*");
				Pattern cbcPattern = Pattern
						.compile(".*/cbc/\\d*/index.htm.*");
				Matcher rbcMatcher = rbcPattern
						.matcher(startedUrl);
				Matcher mbcMatcher = mbcPattern
						.matcher(startedUrl);
				Matcher cbcMatcher = cbcPattern
						.matcher(startedUrl);
				// Branches are tried in order and the first match wins. Each needs the dialog not
				// busy and a URL that differs, ignoring case, from lastLoadedUrl, and any URL
				// containing rbc/v.jsp counts like a matching rbc index page.
				if (!dialog.isBusy
						&& !startedUrl.equalsIgnoreCase(dialog.lastLoadedUrl)
						&& (startedUrl.indexOf("rbc/v.jsp") >= 0 || rbcMatcher
								.matches())) {
					dialog.startTrackOnEvent(
							"rate_visBoOLDetail", "");
					dialog.onKVEventStart(
							"time_bookOrLisDetai",
							"tbold_bookOrListenBookDetail");
				} else if (!dialog.isBusy
						&& !startedUrl.equalsIgnoreCase(dialog.lastLoadedUrl)
						&& (startedUrl.indexOf("mbc/v.jsp") >= 0 || mbcMatcher
								.matches())) {
					dialog.startTrackOnEvent(
							"rate_visMagDetail", "");
					dialog.onKVEventStart(
							"time_magzineDetail",
							"tmd_magzineDetail");
				} else if (!dialog.isBusy
						&& !startedUrl.equalsIgnoreCase(dialog.lastLoadedUrl)
						&& (startedUrl.indexOf("cbc/v.jsp") >= 0 || cbcMatcher
								.matches())) {
					dialog.startTrackOnEvent(
							"rate_visComOrImaDe", "");
					dialog.onKVEventStart(
							"time_comOrImaDetail",
							"time_comicOrImageDetail");
				} else if (!dialog.isBusy
						&& !startedUrl.equalsIgnoreCase(dialog.lastLoadedUrl)
						&& startedUrl.indexOf(dialog.myBookMarkKey) >= 0) {
					dialog.onKVEventStart("time_myBookMark",
							"tmbm_myBookMark");
				}
			}
			dialog.onLoadStarted();
		}
	}

	@Override
	public final void onPageFinished(WebView view, String token) {
		// The token parameter carries the finished URL. A null or empty value closes the dialog
		// and, unlike the about:blank close below, also calls super.onPageFinished.
		if (token == null || token.equals("")) {
			dialog.finish();
			super.onPageFinished(view, token);
			return;
		}
		// about:blank页面, 此时关闭当前页面
		if (token.contains("about:blank") && !dialog.errorShown) {
			dialog.finish();
		} else {
			// Session cookies are synced for every non-blank page, even when skipUi skips the
			// display steps below.
			SessionCookieHelper.getInstance().syncSessionFromUrl(token);
			if (!dialog.skipUi) {
				// 显示主内容
				dialog.contentVisible = true;
				if (dialog.webView != null) {
					dialog.webView.setVisibility(View.VISIBLE);
				}
				if (TrackBase.enabled) {
					String finishedUrl = ResultDialog.stripTokenId(token);
					Pattern rbcPattern = Pattern
							.compile(".*/rbc/\\d*/index.htm.*");
					Pattern mbcPattern = Pattern
							.compile(".*/mbc/\\d*/index.htm.*");
					Pattern cbcPattern = Pattern
							.compile(".*/cbc/\\d*/index.htm.*");
					Matcher rbcMatcher = rbcPattern
							.matcher(finishedUrl);
					Matcher mbcMatcher = mbcPattern
							.matcher(finishedUrl);
					Matcher cbcMatcher = cbcPattern
							.matcher(finishedUrl);
					if (!dialog.isBusy
							&& !finishedUrl.equalsIgnoreCase(dialog.lastLoadedUrl)
							&& (finishedUrl.indexOf("rbc/v.jsp") >= 0 || rbcMatcher
									.matches())) {
						// lastLoadedUrl receives the raw URL, while the comparisons use the
						// token-stripped form. Each end event reuses the key pair its start event
						// opened in onPageStarted.
						dialog.lastLoadedUrl = token;
						dialog.startTrackOnEvent(
								"rate_visBoOLDetailS", "");
						dialog.onKVEventEnd(
								"time_bookOrLisDetai",
								"tbold_bookOrListenBookDetail");
					} else if (!dialog.isBusy
							&& !finishedUrl.equalsIgnoreCase(dialog.lastLoadedUrl)
							&& (finishedUrl.indexOf("mbc/v.jsp") >= 0 || mbcMatcher
									.matches())) {
						dialog.lastLoadedUrl = token;
						dialog.startTrackOnEvent(
								"rate_visMagDetailS", "");
						dialog.onKVEventEnd(
								"time_magzineDetail",
								"tmd_magzineDetail");
					} else if (!dialog.isBusy
							&& !finishedUrl.equalsIgnoreCase(dialog.lastLoadedUrl)
							&& (finishedUrl.indexOf("cbc/v.jsp") >= 0 || cbcMatcher
									.matches())) {
						dialog.lastLoadedUrl = token;
						dialog.startTrackOnEvent(
								"rate_visComOrImaDeS",
								"");
						dialog.onKVEventEnd(
								"time_comOrImaDetail",
								"time_comicOrImageDetail");
					} else if (!dialog.isBusy
							&& !finishedUrl.equalsIgnoreCase(dialog.lastLoadedUrl)
							&& finishedUrl.indexOf(dialog.myBookMarkKey) >= 0) {
						dialog.lastLoadedUrl = token;
						dialog.onKVEventEnd("time_myBookMark",
								"tmbm_myBookMark");
					}
				}
				// 页面加载完毕
				dialog.onContentShown();
				dialog.errorShown = false;
				// Clearing errorShown lets a later about:blank close the dialog again.
				ResultDialog.clearWebViewClient(dialog);
			}
			if (dialog.progressDialog != null) {
				dialog.progressDialog.dismissDialog();
			}
		}
	}

	@Override
	public final void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		// The SSL handshake is cancelled instead of proceeding, and then the same error page steps
		// as in onReceivedError run.
		handler.cancel();
		ResultDialog.setShouldReload(dialog);
		dialog.contentVisible = false;
		if (dialog.webView != null) {
			dialog.webView.setVisibility(View.VISIBLE);
		}
		// The body is read from the result.html asset and shown under the error.html base URL.
		// contentVisible stays false, and the view is padded 80 pixels from the top.
		view.loadDataWithBaseURL("file:///android_asset/error.html",
				AppConfig.readAssetFile(dialog,
						"result.html"), "text/html", "utf-8", null);
		dialog.errorShown = true;
		view.setPadding(0, 80, 0, 0);
		dialog.onContentShown();
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		// Same steps as the SSL case, minus the handler cancel: mark a reload, load the local
		// error page, and set errorShown so the about:blank check will not close the dialog.
		ResultDialog.setShouldReload(dialog);
		dialog.contentVisible = false;
		if (dialog.webView != null) {
			dialog.webView.setVisibility(View.VISIBLE);
		}
		view.loadDataWithBaseURL("file:///android_asset/error.html",
				AppConfig.readAssetFile(dialog,
						"result.html"), "text/html", "utf-8", null);
		view.setPadding(0, 80, 0, 0);
		dialog.errorShown = true;
		dialog.onContentShown();
	}

	@Override
	public final void onLoadResource(WebView view, String url) {
		// Only image resources count, and only while skipUi is off. Any such image reveals the web
		// view, so content can appear before onPageFinished.
		if (dialog.skipUi || !StringUtils2.isImageFile(url)) {
			return;
		}
		// 开始显示 webview
		if (dialog.webView != null) {
			dialog.webView.setVisibility(View.VISIBLE);
		}
		dialog.onContentShown();
	}
}
