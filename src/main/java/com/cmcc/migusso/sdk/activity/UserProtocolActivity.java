/*
 * Shows the user service agreement in a WebView under a title bar. readIntent picks a source id,
 * from the "sourceid" extra or else the shared appId, cut to at most 6 characters.
 * createContentView appends that id to the configured protocol URL and loads the result. The
 * title-bar back button and the back key both close the screen through finishWithAnimation, which
 * skips the exit transition when the "finish_anim" extra is true. The lifecycle overrides report
 * each event to the NetworkBench agent before calling super.
 */
package com.cmcc.migusso.sdk.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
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

import app.pay.internal.ProtocolClickListener;
import app.pay.internal.ProtocolWebViewClient2;
import app.pay.internal.ResultJsonBuilder;

@NBSInstrumented
public class UserProtocolActivity extends AbstractBaseActivity implements TraceFieldInterface {
    public NBSTraceUnit _nbs_trace;
    private TitleBar titleBar;
    /**
     * Read once, when the activity is constructed; readIntent runs before createContentView, which
     * appends sourceId to it.
     */
    private String protocolUrl = HostConfig.getProtocolUrl();
    private String sourceId;
    private boolean finishAnim;

    @Override
    protected final void readIntent() {
        sourceId = getIntent().getStringExtra("sourceid");
        if (TextUtils.isEmpty(sourceId)) {
            sourceId = ResultJsonBuilder.getInstance().appId;
        }
        // Keeps only the first 6 characters, so "1234567890" becomes "123456"; ids of 6 or fewer
        // characters are left unchanged.
        if (!TextUtils.isEmpty(sourceId) && sourceId.length() > 6) {
            sourceId = sourceId.substring(0, 6);
        }
        // Defaults to false, which keeps the normal exit transition.
        finishAnim = getIntent().getBooleanExtra("finish_anim", false);
    }

    @Override
    protected final View createContentView() {
        LinearLayout ll = new LinearLayout(context);
        ll.setBackgroundColor(Color.WHITE);
        ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        ll.setOrientation(LinearLayout.VERTICAL);

        titleBar = new TitleBar(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleBar.setLayoutParams(lp);
        titleBar.setTitle("云帆用户服务协议");
        titleBar.setUnderlineVisible(true);
        WebView webView = new WebView(UserProtocolActivity.this);
        ll.addView(titleBar);
        ll.addView(webView);
        String url = protocolUrl + sourceId;
        
        webView.requestFocus();
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        // Removes these named JavaScript interfaces from the WebView, so page scripts, with
        // JavaScript enabled above, cannot call them.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setDefaultTextEncodingName("gb2312");
        // The no-cache mode is applied only from API 19 on; with the app cache also disabled
        // below, the page is fetched from the network on each load.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
              webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
          }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed content mode exists only from API 21, hence the version check.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setAppCacheEnabled(false);
        ProtocolWebViewClient2 tWebViewClient = new ProtocolWebViewClient2(this,url); 
        // The client is set through the agent's wrapper so that the agent can observe page loads.
        NBSWebLoadInstrument.setWebViewClient(webView, tWebViewClient);
        webView.loadUrl(url);
        LogUtil.debug("UserProtocolActivity", "loadUrl.url = " + url);
        return ll;
    }
    @Override
    protected final void bindTitleBar() {
        // The title-bar back button goes through ProtocolClickListener, which receives this
        // activity.
        titleBar.setBackClickListener(new ProtocolClickListener(UserProtocolActivity.this));
    }
    @Override
    protected final String getPageTitle() {
        return "用户协议";
    }

    /**
     * 结束当前Activity
     * 
     * @param activity 要结束的Activity
     */
    public static void finishActivity(UserProtocolActivity activity) {
        // Routes outside callers through the private method, so the finish_anim choice still
        // applies.
        activity.finishWithAnimation();
    }

    private void finishWithAnimation() {
        finish();
        // overridePendingTransition(0, 0) must follow finish() to cancel the exit transition.
        if (finishAnim) {
            overridePendingTransition(0, 0);
        }
    }

    /**
     * 对应返回按钮
     */
    @Override
    public void onBackPressed() {
        // The back key closes the screen the same way as the title-bar button.
        finishWithAnimation();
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
}
