/*
 * setupWebView focuses the given WebView and configures JavaScript, encoding, caching, debugging
 * and mixed content. It then attaches an SslWebViewClient through the instrumentation helper and
 * loads the URI.
 */
package com.cmcc.migusso.sdk.activity;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;

import app.pay.internal.SslWebViewClient;

@NBSInstrumented
public abstract class AbstractWebViewActivity extends AbstractSsoBaseActivity{
	// 设置WebView属性，能够执行Javascript脚本
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	protected final void setupWebView(final WebView view, String uri) {
		view.requestFocus();                       //触摸焦点起作用
		view.setVerticalScrollBarEnabled(false);   //取消滚动条
		view.getSettings().setJavaScriptEnabled(true);
		// Removes these named JavaScript interfaces from the view, so pages cannot call them.
		view.removeJavascriptInterface("searchBoxJavaBridge_");		
		view.removeJavascriptInterface("accessibility");
		view.removeJavascriptInterface("accessibilityTraversal");
		view.getSettings().setSavePassword(false); 
		view.getSettings().setDefaultTextEncodingName("gb2312"); 
		// On API 19 and above, caching is turned off, and content debugging is on only when the
		// app's debuggable flag is set.
		if (Build.VERSION.SDK_INT >= 19) {
			view.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			android.webkit.WebView.setWebContentsDebuggingEnabled(
					(getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
		}
		if (Build.VERSION.SDK_INT >= 21){
			// On API 21 and above, mixed HTTP and HTTPS content is loaded in compatibility mode.
			view.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		view.getSettings().setAppCacheEnabled(false);
		
		// The client is built with this activity and the same URI that is loaded below.
		SslWebViewClient client = new SslWebViewClient(this, uri);
		if(!(view instanceof WebView)){
			view.setWebViewClient(client);
		}else{
			NBSWebLoadInstrument.setWebViewClient((WebView) view,client);
		}
		// Loading happens after the client is attached, so the first page load already goes
		// through it.
		view.loadUrl(uri);
	}
}
