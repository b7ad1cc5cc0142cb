package com.obletec.web.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.obletec.utils.sms.NetworkManager;
import com.obletec.uilib.R;
import com.obletec.uilib.view.AdvancedWebView;
import com.obletec.web.controls.WebProgressBarImplBlock;
import com.obletec.web.view.FilterWebView;
import com.obletec.web.view.JSWebView;
import com.obletec.web.view.ObleTecWebView;
import com.obletec.web.view.WebpageErrorView;
import com.obletec.web.view.ptr.PtrFrameLayout;
import com.obletec.web.view.ptr.PtrHandler;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;

/**
 * A fragment that shows one web page: the AdvancedWebView that initWebView makes (an
 * ObleTecWebView when it makes none) under a pull-to-refresh frame, a progress bar while the
 * page loads and an error page when it fails. Subclasses set the view up (configureWebView),
 * decide which links stay in the page (overrideUrlLoading) and hear the page's events.
 */
public abstract class WebFragment extends BaseWebFragment implements AdvancedWebView.WebViewListener {

    /** How long a page may take before startTimeoutTimer shows the error page. */
    static final long LOAD_TIMEOUT_MS = 30 * 1000;

    protected Activity mActivity;
    protected String mUrl;
    protected AdvancedWebView mWebView;
    protected FrameLayout mRootView;
    protected PtrFrameLayout mPtrFrame;
    protected WebpageErrorView mErrorView;
    protected WebProgressBarImplBlock mProgressBarBlock;
    /** True while the error page shows in place of mUrl. */
    protected boolean mIsErroePage = false;
    /** True once a page of this fragment finished loading without an error. */
    protected boolean mHasEverSucceeded = false;
    /** True while the load time of the first page is being measured. */
    protected boolean mTimeUmengFlag = true;
    protected String mChannelTag;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTimeoutTask = new Runnable() {
        @Override
        public void run() {
            showErrorView();
        }
    };

    /** The view to show the page in; null for the default ObleTecWebView. */
    protected abstract AdvancedWebView initWebView();

    /** Sets the view up (settings, permitted hosts, pull-to-refresh) before the first load. */
    protected abstract void configureWebView(AdvancedWebView webView);

    /** True when the link was handled here and the view must not load it. */
    protected boolean overrideUrlLoading(WebView view, String url) {
        return false;
    }

    /** A certificate the page's server gave was refused: the page is not loaded. */
    protected void onReceiveSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
        showErrorView();
    }

    /** The user pulled the page down to refresh it. */
    /**
     * Puts the page's views into the root: the web view in the pull-to-refresh frame, and the
     * error page over it. A page that wraps the web view in more views does it here.
     */
    protected void addViewToRootView(ViewGroup container) {
        mPtrFrame.setContent(mWebView);
        container.addView(mPtrFrame);
        container.addView(mErrorView);
    }

    protected void onPullRefreshStart() {
    }

    protected void onWebViewResume() {
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    protected void onWebViewPause() {
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mActivity == null) {
            mActivity = getActivity();
        }
        mRootView = new FrameLayout(mActivity);
        mPtrFrame = new PtrFrameLayout(mActivity);
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(mActivity);
        mPtrFrame.setHeaderView(header);
        mPtrFrame.addPtrUIHandler(header);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View headerView) {
                return mWebView != null && !mWebView.canScrollVertically(-1);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onPullRefreshStart();
                onRefresh();
            }
        });
        mWebView = initWebView();
        if (mWebView == null) {
            mWebView = new ObleTecWebView(mActivity);
        }
        mWebView.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mPtrFrame.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        mErrorView = (WebpageErrorView) inflater.inflate(R.layout.web_error_page, mRootView, false);
        mErrorView.setVisibility(View.GONE);
        mErrorView.setRefreshBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadUrl(mUrl, true);
            }
        });
        addViewToRootView(mRootView);

        mProgressBarBlock = new WebProgressBarImplBlock(mActivity, mWebView);
        if (mProgressBarBlock.getProgressBar() != null) {
            mRootView.addView(mProgressBarBlock.getProgressBar(), new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }

        mWebView.setListener(mActivity, this);
        mWebView.setWebViewClient(new PageClient());
        mWebView.setWebChromeClient(new PageChromeClient(mProgressBarBlock.getWebChromeClient()));
        configureWebView(mWebView);
        return mRootView;
    }

    /** The fragment's own handling of links and certificate errors. */
    private final class PageClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return overrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            onReceiveSslError(view, handler, error);
        }
    }

    /** Passes progress to the progress bar and the page's title to the title listener. */
    private final class PageChromeClient extends WebChromeClient {
        private final WebChromeClient progress;

        PageChromeClient(WebChromeClient progress) {
            this.progress = progress;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (progress != null) {
                progress.onProgressChanged(view, newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (mTitleBarTextListener != null && !TextUtils.isEmpty(title)) {
                mTitleBarTextListener.onTitleBarText(title);
            }
        }
    }

    public AdvancedWebView getWebView() {
        return mWebView;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    public boolean isHasEverSucceeded() {
        return mHasEverSucceeded;
    }

    public void setChannelTag(String tag) {
        mChannelTag = tag;
    }

    /** A page of one of the app's tabs (its URL carries the tab mark). */
    public boolean isTabUrl(String url) {
        return url != null && url.contains(JSWebView.START_SIMPLE_PAGE_TAG);
    }

    /** A URL that the page filter lets through. */
    public boolean isUrlValide(String url) {
        return FilterWebView.isUrlValide(url);
    }

    /**
     * Loads the page, or shows the error page when there is no URL or no network.
     * isLoadingShown shows the progress bar.
     */
    public void loadUrl(String url, boolean isLoadingShown) {
        if (mWebView == null) {
            return;
        }
        if (TextUtils.isEmpty(url) || !NetworkManager.getInstance().isConnected()) {
            showErrorView();
            return;
        }
        mUrl = url;
        hideErrorView();
        if (isLoadingShown) {
            startProgressLoad();
        }
        mWebView.loadUrl(url);
    }

    /** Shows the html with base URL baseUrl (assets or the server) in the page. */
    public void loadHtml(String baseUrl, String html) {
        if (mWebView != null) {
            mWebView.loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", null);
        }
    }

    public void loadJavaScript(String script) {
        if (mWebView != null) {
            mWebView.loadJavaScript(script);
        }
    }

    /** Runs the script in the page on the main thread, from any thread. */
    public void loadJavaScriptByPost(final String script) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                loadJavaScript(script);
            }
        });
    }

    /** True when the screen should close: the page has no history to go back to. */
    public boolean onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return false;
        }
        return true;
    }

    /** A result of a screen the page started (picking an image) reaches the page. */
    public void onWebActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Loads the page again: its URL after an error, else a reload. */
    public void onRefresh() {
        if (mWebView == null) {
            return;
        }
        if (mIsErroePage || TextUtils.isEmpty(mWebView.getUrl())) {
            loadUrl(mUrl, true);
        } else {
            mWebView.reload();
        }
    }

    public void onRefreshCurrentPage() {
        onRefresh();
    }

    public void onScrollTopAndReloadUrl() {
        if (mWebView != null) {
            mWebView.scrollTo(0, 0);
        }
        onRefresh();
    }

    /** Pulling the page down refreshes it only when enabled; hideHeader also hides the header. */
    public void setPullRefreshEnable(boolean enabled, boolean hideHeader) {
        if (mPtrFrame != null) {
            mPtrFrame.setEnabled(enabled);
            if (mPtrFrame.getHeaderView() != null) {
                mPtrFrame.getHeaderView().setVisibility(!enabled && hideHeader ? View.GONE : View.VISIBLE);
            }
        }
    }

    public void startProgressLoad() {
        if (mProgressBarBlock != null) {
            mProgressBarBlock.startLoad();
        }
    }

    /** Shows the error page if the page has not finished loading in LOAD_TIMEOUT_MS. */
    public void startTimeoutTimer() {
        mHandler.removeCallbacks(mTimeoutTask);
        mHandler.postDelayed(mTimeoutTask, LOAD_TIMEOUT_MS);
    }

    /** Shows the error page in place of the web page. */
    public void showErrorView() {
        mIsErroePage = true;
        mHandler.removeCallbacks(mTimeoutTask);
        if (mProgressBarBlock != null) {
            mProgressBarBlock.stopLoad();
        }
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        if (mErrorView != null) {
            mErrorView.setVisibility(View.VISIBLE);
        }
    }

    /** Shows the error page at errorPageUrl (an asset page) in the web view. */
    public void showErrorView(String errorPageUrl) {
        mIsErroePage = true;
        if (mWebView != null) {
            mWebView.loadUrl(errorPageUrl);
        }
    }

    private void hideErrorView() {
        mIsErroePage = false;
        if (mErrorView != null) {
            mErrorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {
    }

    @Override
    public void onPageFinished(String url) {
        mHandler.removeCallbacks(mTimeoutTask);
        if (!mIsErroePage) {
            mHasEverSucceeded = true;
        }
        mTimeUmengFlag = false;
        if (mProgressBarBlock != null) {
            mProgressBarBlock.setLoadComplete();
        }
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
        showErrorView();
    }

    @Override
    public void onDownloadRequested(String url, String fileName, String mimeType, long contentLength,
            String contentDisposition, String userAgent) {
    }

    @Override
    public void onExternalPageRequest(String url, boolean isUserGesture) {
    }

    @Override
    public void onResume() {
        super.onResume();
        onWebViewResume();
    }

    @Override
    public void onPause() {
        onWebViewPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        if (mProgressBarBlock != null) {
            mProgressBarBlock.clear();
        }
        if (mWebView != null) {
            mWebView.onDestroy();
            mWebView = null;
        }
        super.onDestroy();
    }
}
