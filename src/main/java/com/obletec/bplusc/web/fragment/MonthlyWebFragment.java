/*
 * Shows a web page in a fragment that loads on its first resume and reloads on later resumes only
 * when setNeedRefresh asked for it. loadUrl records the URL, clears the refresh flag and marks the
 * page loaded, and onPageStarted keeps mUrl pointing at the last real page so reloads return
 * there. Link taps are routed in overrideUrlLoading: SMS links open the messaging app, tab URLs
 * open NewCommonWebPage, the blocked site shows the error view, and everything else loads in this
 * view.
 */
package com.obletec.bplusc.web.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.obletec.bplusc.web.MonthlyWebPage;
import com.obletec.bplusc.web.NewCommonWebPage;
import com.obletec.uilib.view.AdvancedWebView;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.web.fragment.WebFragment;
import com.obletec.web.view.FilterWebView;

public class MonthlyWebFragment extends WebFragment {
    private final String TAG = "MonthlyWebFragment";

    private boolean mNeedRefresh = false; // 是否需要进行刷新页面

    private boolean mIsLoadedPage = false; // 网页是否已经加载

    /**
     * Makes the next onResume reload mUrl; loadUrl clears the flag again.
     */
    public void setNeedRefresh(boolean isRefresh) {
        mNeedRefresh = isRefresh;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume loads the page; after that, a resume reloads only if a refresh was
        // requested.
        if (!mIsLoadedPage) {
            loadUrl(mUrl, true);
        } else if (mNeedRefresh) {
            // 此处刷新整个页面
            loadUrl(mUrl, true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected AdvancedWebView initWebView() {
        AdvancedWebView webView = null;
        if (mActivity != null) {
            try {
                // Pull-to-refresh reloads the current page through onRefreshCurrentPage. If the
                // web view cannot be built, null is returned.
                webView = new FilterWebView(mActivity) {
                    @Override
                    public void refreshView() {
                        onRefreshCurrentPage();
                    }
                };
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }

        return webView;
    }

    @Override
    protected void configureWebView(AdvancedWebView webView) {
        if (webView != null) {
            webView.addPermittedHostname("obletec");
            // Besides the generic host name, the portal host is also permitted.
            webView.addPermittedHostname(com.obletec.config.UrlConfig.PORTAL_HOST);
        }
    }

    @Override
    protected boolean overrideUrlLoading(WebView webView, String url) {

        if (url.startsWith("sms:")) {

            if (mActivity != null) {
                Uri uri = Uri.parse("smsto:" + url.substring(url.indexOf("sms:") + 4));
                Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                mActivity.startActivity(it);
            }
        } else if (url.contains("http://m.139site.com")) {
            // 如果是加载此地址，直接报net error
            showErrorView();
        } else if (isTabUrl(url)) {
            // 点击tab 加载新的url
            if (mActivity != null) {
                Intent intent = new Intent(mActivity, NewCommonWebPage.class);
                intent.putExtra("URL", url);
                mActivity.startActivity(intent);
            }
        } else {
            // Before loading a link in place, clears the host MonthlyWebPage's parameters.
            if (mActivity != null && mActivity instanceof MonthlyWebPage) {
                ((MonthlyWebPage) mActivity).setActivityParams(null);
            }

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
        // Remembers the page as mUrl only when it contains "http", is not the "/l/s.jsp" page and
        // passes isUrlValide, so a refresh reloads the last real page.
        if (url.contains("http") && !url.contains("/l/s.jsp") && isUrlValide(url)) {
            mUrl = url;
        }
    }

    @Override
    public void onPageFinished(String url) {
        // && binds tighter than ||. A non-empty url ends the search-result timer when there is an
        // activity; with no activity nothing happens; a null or empty url with an activity
        // finishes the activity.
        if (url != null && !url.equals("") || mActivity == null) {
            if (mActivity != null) {
                PerformanceTracker.endTimerWithRange(mActivity, "time_searchResult_load");
            }
        } else {
            mActivity.finish();
            return;
        }
    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
        showErrorView();
    }

    @Override
    public void onExternalPageRequest(String url, boolean b) {
        showErrorView();
    }

    /**
     * Does nothing while there is no web view, leaving the flags unchanged so that the next
     * onResume tries again. An invalid url is still passed to the base load but does not replace
     * mUrl.
     */
    @Override
    public void loadUrl(String url, boolean isLoadingShown) {
        if (mWebView != null) {
            if (!TextUtils.isEmpty(url) && isUrlValide(url)) {
                mUrl = url;
            }
            // 加载新的url 即使刷新。都要把needRefresh标志位置成false
            mNeedRefresh = false;
            mIsLoadedPage = true;
            super.loadUrl(url, isLoadingShown);
        }
    }

    public void refresh() {
        onRefresh();
    }
}
