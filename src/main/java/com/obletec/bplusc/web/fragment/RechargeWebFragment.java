/*
 * Shows recharge web pages in a fragment that creates no web view of its own and keeps payment
 * form input from being saved. onResume either only shows the loading screen, or loads mUrl when a
 * refresh was requested or nothing has been loaded yet. Link taps open the messaging app for SMS
 * links, show the error view for the blocked site, and otherwise load in place. onPageFinished
 * keeps mUrl on the last http page that is not a login or error page.
 */
package com.obletec.bplusc.web.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.obletec.uilib.view.AdvancedWebView;
import com.obletec.web.fragment.WebFragment;

import java.util.Locale;

public class RechargeWebFragment extends WebFragment {
    private final String TAG = "RechargeWebFragment";

    private boolean mNeedRefresh = false; // 是否需要进行刷新页面
    
    private boolean mIsPageLoaded = false;//是否页面已经完成了加载，避免再次加载
    
    private boolean mIsOnlyShowLoadingView = false; //支付页面只显示加载画面
    
    /**
     * Lets the host mark the page as already loaded, or not, so that onResume skips or forces the
     * first load.
     */
    public void setIsPageLoaded(boolean isLoaded) {
        mIsPageLoaded = isLoaded;
    }
    
    public void setNeedRefresh(boolean isRefresh) {
        mNeedRefresh = isRefresh;
    }
    
    public void setIsOnlyShowLoadingView(boolean isOnlyShow) {
        mIsOnlyShowLoadingView = isOnlyShow;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Loading-only mode takes priority: while it is set, no URL is loaded on resume.
        if (mIsOnlyShowLoadingView) {
            startProgressLoad();
        } else {
            if (mNeedRefresh) {
                // 此处刷新整个页面
                loadUrl(mUrl, true);
            } else if (!mIsPageLoaded) {
                loadUrl(mUrl, true);
            }
        }
    }

    /**
     * Creates no web view of its own.
     */
    @Override
    protected AdvancedWebView initWebView() {
        return null;
    }

    @Override
    protected void configureWebView(AdvancedWebView webView) {
        if (webView != null)
            webView.getSettings().setSaveFormData(false);
    }

    @Override
    protected boolean overrideUrlLoading(WebView webView, String url) {

        // Everything after "sms:" becomes the smsto: target; without a messaging app, the tap is
        // silently ignored.
        if (url.startsWith("sms:")) {

            if (getActivity() != null) {
                Uri uri = Uri.parse("smsto:" + url.substring(url.indexOf("sms:") + 4));
                Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                try {
                    getActivity().startActivity(it);
                } catch (ActivityNotFoundException e) {
                    // 没有可处理短信的应用
                }
            }
        } else if (url.contains("http://m.139site.com")) {
            // 如果是加载此地址，直接报net error
            showErrorView();
        } else {
            loadUrl(url, true);
        }
        return true;
    }

    @Override
    protected void onReceiveSslError(WebView view, SslErrorHandler handler, SslError error) {
        showErrorView();
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {
    }

    @Override
    public void onPageFinished(String url) {
        try {
            if (url != null && url.toLowerCase(Locale.ENGLISH).startsWith("http") && !url.toLowerCase(Locale.ENGLISH).contains("login.jsp") && !url.endsWith("error.html")) {
                mUrl = url;
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
        showErrorView();
    }

    /**
     * External page requests are ignored here and show no error view.
     */
    @Override
    public void onExternalPageRequest(String url, boolean b) {

    }

    /**
     * Marks the page as loaded before the load finishes, so a failed load is not retried on resume
     * unless a refresh is requested. mUrl is not changed here; onPageFinished updates it.
     */
    @Override
    public void loadUrl(String url, boolean isLoadingShown) {
        if (mWebView != null) {
            // 加载新的url 即使刷新。都要把needRefresh标志位置成false
            mNeedRefresh = false;
            mIsPageLoaded = true;
            super.loadUrl(url, isLoadingShown);
        }
    }

    public void refresh() {
        onRefresh();
    }

}
