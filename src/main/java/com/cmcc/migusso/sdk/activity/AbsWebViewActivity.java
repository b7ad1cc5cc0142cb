/*
 * Sets up a WebView for the SSO pages and then loads the given address. One static helper applies
 * the settings in a fixed order: it enables JavaScript, strips a set of named JavaScript bridges,
 * turns off password saving, page caching and the app cache, and picks a text encoding. It applies
 * the API-level settings only on devices new enough to have them. Last, it installs an
 * SsoWebViewClient and loads the URL, so the settings are in place before the first request.
 */
package com.cmcc.migusso.sdk.activity;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;

import common.SsoWebViewClient;

/**
 * <p>文件名称：                   AbsWebViewActivity.java    
 * <p>文件标识：                    
 * <p>内容摘要：                   WebView相关Activity的抽象基类     
 */
@NBSInstrumented
public abstract class AbsWebViewActivity extends AbstractSsoBaseActivity {

    /**
     * 设置WebView的属性并加载页面
     * 
     * @param webView 要设置的WebView
     * @param url 要加载的地址
     */
    @SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
    protected static void setupWebView(WebView webView, String url) {
        webView.requestFocus();
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        // Removes these named interfaces if the WebView holds them, so pages run with JavaScript
        // enabled cannot call them.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        // 关闭accessibility相关接口
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        // 禁用密码保存
        webView.getSettings().setSavePassword(false);

        // Used only when a page does not declare its own charset.
        webView.getSettings().setDefaultTextEncodingName("gb2312");
        // 不使用缓存
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Every load goes to the network instead of reusing cached copies.
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

            // 调试版本启用js调试模式
            if ((webView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                // This static switch applies to every WebView in the process, and only debuggable
                // builds reach it.
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        // http/https混合内容使用兼容模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets https pages load some http content, as the platform decides, instead of
            // blocking all of it.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // 禁用应用缓存
        webView.getSettings().setAppCacheEnabled(false);

        // 设置自定义的WebViewClient
        SsoWebViewClient client = new SsoWebViewClient();
        // 通过NBSWebLoadInstrument设置WebViewClient
        if (!(webView instanceof WebView)) {
            webView.setWebViewClient(client);
        } else {
            // The client is installed through the NBS instrumentation helper instead of being set
            // directly on the view.
            NBSWebLoadInstrument.setWebViewClient(webView, client);
        }
        // 加载页面
        webView.loadUrl(url);
    }

}
