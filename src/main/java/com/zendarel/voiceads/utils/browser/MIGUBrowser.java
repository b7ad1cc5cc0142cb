/*
 * Shows an ad page in a WebView built in code, with a horizontal progress bar and a hidden retry
 * text that takes the web view's place when loading fails. The constructor creates the page,
 * chrome and close-listener objects. onResume attaches them and loads the url_ad extra only while
 * the WebView has no URL, so later resumes keep the current page. onLoadFailed and the retry click
 * swap the visible views back and forth. Back with an action extra opens that activity and closes
 * this one. Downloads go to a DownloadMonitor dialog, and finish tears the WebView down before
 * closing.
 */
package com.zendarel.voiceads.utils.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zendarel.voiceads.utils.DebugLog;
import com.zendarel.voiceads.utils.DialogCallback;
import com.zendarel.voiceads.utils.monitor.DownloadMonitor;

import java.util.ArrayList;
import java.util.List;

public class MIGUBrowser extends Activity implements View.OnClickListener {
	/**
	 * Returns true when the url is null or does not start with http: or https:.
	 */
	public static boolean isHttpUrl(String url) {
		// Matching is case-sensitive: "HTTP:x" or "ftp:x" gives true, while "https:x" gives false.
		boolean isHttp = (url != null && (url.startsWith("http:") || url
				.startsWith("https:")));

		return !isHttp;
	}

	WebView webView;

	DialogCallback downloadHelper;
	/**
	 * Static, so it is shared by all instances; finish reads it and then clears it.
	 */
	private static BrowserTracker sActive;
	private String action = null;
	private Bundle actionBundle = null;

	// 记录响应返回键的时间
	public static long lastKeyTime = 0;

	/**
	 * Main browser layout
	 */
	private LinearLayout container;

	/**
	 * A compile-time constant, so it can serve both as refreshView's id and as a case label in
	 * onClick.
	 */
	private final int retryId = 17;
	WebViewClient webViewClient;
	WebChromeClient chromeClient;
	boolean paused = false;
	StringBuffer urlBuffer;

	String currentUrl = "";
	/** Set once the page has moved on to another URL (shouldOverrideUrlLoading). */
	boolean redirected = false;

	/** The page did not load: the web view gives way to the retry text. */
	static void onLoadFailed(MIGUBrowser browser) {
		// paused marks the failed state until a retry clears it.
		browser.paused = true;
		browser.webView.setVisibility(View.GONE);
		browser.progressBar.setVisibility(View.GONE);
		browser.refreshView.setVisibility(View.VISIBLE);
	}

	static void onRedirect(MIGUBrowser browser) {
		browser.redirected = true;
	}

	public static boolean canResolveIntent(Context context, Intent intent) {
		try {
			List<ResolveInfo> resolveInfo = context.getPackageManager()
					.queryIntentActivities(intent, 0);

			// True when at least one activity matches the intent. An NullPointerException, such as
			// one from a null context, yields false.
			return resolveInfo.isEmpty() ? false : true;
		} catch (NullPointerException e) {
			return false;
		}
	}

	@Override
	public void finish() {
		try {
			DebugLog.error("Ad_Android_SDK", "MIGUBrowser progress:" + progress);

			// When sActive is set, the last character of urlBuffer is dropped. Any exception in
			// this block, including one from a null or empty urlBuffer or webView, skips the rest
			// of the teardown, but super.finish still runs.
			if (sActive != null) {
				urlBuffer.deleteCharAt(urlBuffer.length() - 1);
				String traceBf = new String(urlBuffer);
			}
			urlBuffer = null;
			sActive = null;

			// The WebView is cleared and detached from the container before destroy, so the layout
			// no longer holds it.
			webView.clearCache(false);
			webView.clearHistory();
			webView.removeAllViews();
			container.removeView(webView);
			webView.destroy();
		} catch (Exception e) {
		}

		super.finish();
	}

	public void onClick(View view) {
		switch (view.getId()) {

		case retryId:
			try {
				// Retry restarts from the original url_ad. An empty extra leaves the current page
				// and only restores the views.
				history.clear();
				if (!TextUtils.isEmpty(getIntent().getStringExtra("url_ad")))
					webView.loadUrl(getIntent().getStringExtra("url_ad"));
				paused = false;

				webView.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.VISIBLE);
				refreshView.setVisibility(View.GONE);
			} catch (Exception e) {
			}
			break;

		}
	}

	List<String> history = new ArrayList<String>();
	TextView refreshView;

	ProgressBar progressBar = null;
	int progress;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		progress = 0;

		try {
			webView = new WebView(this);
			webView.getSettings().setDomStorageEnabled(true);
			// Every load goes to the network rather than the cache.
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);

			container = new LinearLayout(this);
			container.setOrientation(LinearLayout.VERTICAL);
			progressBar = new ProgressBar(this, null,
					android.R.attr.progressBarStyleHorizontal);
			// A maximum of 100 matches the 0 to 100 progress range that WebChromeClient reports.
			progressBar.setMax(100);
			progressBar.setProgress(0);

			refreshView = new TextView(this);
			refreshView.setId(retryId);
			ViewGroup.LayoutParams clp = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			refreshView.setLayoutParams(clp);
			refreshView.setText("点击刷新");
			refreshView.setVisibility(View.GONE);
			refreshView.setGravity(Gravity.CENTER);
			refreshView.setClickable(true);
			refreshView.setOnClickListener(this);
			container.addView(refreshView);

			// Children stack vertically: the retry text (GONE, so it takes no space), then a
			// 16-pixel progress bar, then the web view.
			container.addView(progressBar, ViewGroup.LayoutParams.FILL_PARENT, 16);
			container.addView(webView, param);

			setContentView(container);
		} catch (Exception e) {
			// On any setup failure the user is told and the activity closes, yet the action extras
			// below are still read.
			Toast.makeText(this, "webview crash,Out of the current page!",
					Toast.LENGTH_SHORT).show();

			finish();
		}

		action = getIntent().getStringExtra("action");
		actionBundle = getIntent().getBundleExtra("actbundle");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of a held Back key counts; lastKeyTime is public and static, so
		// other classes can read it.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			lastKeyTime = System.currentTimeMillis();
			// 如果intent中有action属性，返回键关闭广告，进入下一流程
			if (!TextUtils.isEmpty(action)) {
				Intent intent = new Intent();
				// action is taken as a class name in this app's package, and actbundle's extras go
				// along when present. The key is consumed, so the default Back handling does not
				// also run.
				intent.setClassName(this, action);
				if (actionBundle != null)
					intent.putExtras(actionBundle);
				startActivity(intent);
				finish();

				return true;
			}
		}
		// Without an action, Back follows the normal Activity behaviour.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		try {
			if (webView != null) {
				// pauseTimers acts on every WebView in the process, not just this one, and
				// onResume resumes them.
				webView.pauseTimers();
			}
		} catch (Exception e) {
			;
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (webView != null) {
			try {

				// Settings and clients are applied again on every resume.
				webView.getSettings().setJavaScriptEnabled(true);
				webView.getSettings().setSupportZoom(true);
				webView.getSettings().setUseWideViewPort(true);
				webView.setWebViewClient(webViewClient);

				webView.setWebChromeClient(chromeClient);
				webView.setDownloadListener(new DownloadStartListener());
				// A null URL means nothing has been loaded yet, so only the first resume loads
				// url_ad.
				if (webView.getUrl() == null) {
					history.clear();
					webView.loadUrl(getIntent().getStringExtra("url_ad"));
				}

			} catch (Exception e) {
				Toast.makeText(this, "webview crash,Out of the current page!",
						Toast.LENGTH_SHORT).show();

				finish();
			}

		}

		try {
			if (webView != null) {
				webView.resumeTimers();
			}
		} catch (Exception e) {
			;
		}
		super.onResume();

	}

	public MIGUBrowser() {
		super();
		// The clients receive the activity before onCreate runs and are attached to the WebView in
		// onResume.
		webViewClient = new BrowserWebClient(this);
		chromeClient = new BrowserChromeClient(this);
		downloadHelper = new BrowserCloseListener(this);
	}

	/**
	 * This is the standard DownloadListener that will be used to get DownloadStart
	 * callback from WebView for download functionality.
	 */
	private final class DownloadStartListener implements DownloadListener {
		public DownloadStartListener() {
		}

		/**
		 * Only the URL is used: the download dialog is shown for it, and downloadHelper is
		 * registered to hear back from DownloadMonitor.
		 */
		public final void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			DebugLog.showMessage(MIGUBrowser.this, "self  webView", 2);
			DownloadMonitor.showDownloadDialog(MIGUBrowser.this, url);
			DownloadMonitor.setListener(MIGUBrowser.this.downloadHelper);
		}
	}
}
