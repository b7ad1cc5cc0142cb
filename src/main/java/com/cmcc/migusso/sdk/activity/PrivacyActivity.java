/*
 * Shows the page at HostConfig.getPrivacyUrl() in a WebView below a title bar, building the whole
 * view tree in code. readIntent stores the finish_anim flag, which finishWithAnim uses to cancel
 * the exit transition. Back presses and the static finishActivity both close the screen through
 * finishWithAnim. bindTitleBar needs the titleBar created in createContentView, so
 * createContentView must run first.
 */
package com.cmcc.migusso.sdk.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.cmcc.migusso.auth.common.HostConfig;
import com.cmcc.migusso.sdk.view.TitleBar;
import com.cmcc.util.LogUtil;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;

import app.pay.internal.PrivacyCloseClickListener;
import app.pay.internal.PrivacyWebViewClient;

@NBSInstrumented
public class PrivacyActivity extends AbstractBaseActivity implements TraceFieldInterface {
	public NBSTraceUnit _nbs_trace;
	/**
	 * Read once when the instance is created; the same URL is given to the client and loaded.
	 */
	private String privacyUrl = HostConfig.getPrivacyUrl();
	private TitleBar titleBar;
	/**
	 * When true, finishing plays no exit transition.
	 */
	private boolean finishAnim;

	@Override
	protected final void readIntent() {
		Intent intent = getIntent();
		finishAnim = intent.getBooleanExtra("finish_anim", false);
	}

	@Override
	protected final View createContentView() {
		// The root fills the parent and stacks the title bar above the WebView.
		LinearLayout layout = new LinearLayout(context);
		layout.setBackgroundColor(Color.WHITE);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
		layout.setOrientation(LinearLayout.VERTICAL);

		titleBar = new TitleBar(context);
		LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		titleBar.setLayoutParams(titleLp);
		titleBar.setTitle("示例隐私权政策");
        titleBar.setUnderlineVisible(true);

		WebView msgWebView = new WebView(this);

		layout.addView(titleBar);
		layout.addView(msgWebView);
		String url = privacyUrl;
		msgWebView.requestFocus();
		msgWebView.setVerticalScrollBarEnabled(false);
		// JavaScript is turned on for the loaded page, and the listed interface names are removed
		// before any load.
		msgWebView.getSettings().setJavaScriptEnabled(true);
		// 删除潜在隐患接口
		msgWebView.removeJavascriptInterface("searchBoxJavaBridge_");
		msgWebView.removeJavascriptInterface("accessibility");
		msgWebView.removeJavascriptInterface("accessibilityTraversal");
		msgWebView.getSettings().setSavePassword(false);
		// Sets the charset used for pages that do not declare their own.
		msgWebView.getSettings().setDefaultTextEncodingName("gb2312");
        // Guarded because these calls need API 19; remote debugging is on only when the app's
        // debuggable flag is set, and caching is turned off so each open fetches the page again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(
                    (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            msgWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            msgWebView.getSettings().setMixedContentMode(0);
        }
        msgWebView.getSettings().setAppCacheEnabled(false);

        // The client receives the URL it is loading and is installed through the tracing wrapper,
        // so page loads are instrumented.
        PrivacyWebViewClient webViewClient = new PrivacyWebViewClient(this, url);
        NBSWebLoadInstrument.setWebViewClient(msgWebView, webViewClient);

        msgWebView.loadUrl(url);
		LogUtil.debug("PrivacyActivity", "loadUrl.url = " + url);

		return layout;
	}

	@Override
	protected final void bindTitleBar() {
		// Depends on titleBar, which exists only after createContentView has run.
		titleBar.setBackClickListener(new PrivacyCloseClickListener(this));
	}

	@Override
	protected final String getPageTitle() {
		return "用户协议";
	}

	@Override
	public void onBackPressed() {
		// Back always closes the page through finishWithAnim instead of the default handling.
		finishWithAnim();
	}

	@Override
	public void onClick(View view) {
		NBSEventTraceEngine.onClickEventEnter(view, this);
		NBSEventTraceEngine.onClickEventExit();
	}

	@Override
	public void onPostCreate(Bundle bundle) {
		NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
		super.onPostCreate(bundle);
	}

	@Override
	public void onPostResume() {
		NBSEventTraceEngine.onPostResumeEvent(getClass().getName());
		super.onPostResume();
	}

	@Override
	public void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
		super.onStart();
	}

	@Override
	public void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
		super.onStop();
	}

	private void finishWithAnim() {
		// overridePendingTransition must follow finish to replace its exit animation; passing 0
		// and 0 removes the animation.
		finish();
		if (finishAnim) {
			overridePendingTransition(0, 0);
		}
	}

	/**
	 * Static entry so other classes can close this screen with the same animation rule.
	 */
	public static void finishActivity(PrivacyActivity activity) {
		activity.finishWithAnim();
	}
}
