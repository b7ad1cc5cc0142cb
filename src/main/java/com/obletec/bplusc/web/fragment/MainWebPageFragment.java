/*
 * Hosts the bookstore home H5 page in a web fragment and keeps it in step with app broadcasts and
 * the fragment lifecycle. When the view is created, initData registers a receiver that refreshes
 * the page, fills in a newspaper-tab URL, or loads a voice-search result, and initMainWebPageView
 * then sets the top margin and loads mUrl. Hiding, showing and pager visibility pause or resume
 * the web view, and onResume reloads an error page once the network is back. Link taps are routed
 * in overrideUrlLoading: SMS links open the messaging app, tab URLs load in place, and other links
 * open CommonWebPage. releaseResource, run from onDestroy, unregisters the receiver and drops the
 * title and observer.
 */
package com.obletec.bplusc.web.fragment;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.bookshelf.LocalLoginUtil;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.config.UrlConfig;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.uilib.utils.statusbar.StatusBarCompat;
import com.obletec.uilib.view.AdvancedWebView;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.sms.DeviceInfo;
import com.obletec.web.R;
import com.obletec.web.controls.HeaderViewPagerHelper;
import com.obletec.web.fragment.WebFragment;
import com.obletec.web.view.ObleTecWebView;
import com.renvilia.reader.ui.ObletecApplication;

/**
 * 书城频道，主页面是书城，嵌入h5页面
 */
public class MainWebPageFragment extends WebFragment implements HeaderViewPagerHelper.ScrollableContainer {
    private static final String TAG = "CommonWebFragment";

    public static final int DELAY_LOAD_300 = 300;

    public static final String MY_PERSON_SPACE = UrlConfig.MY_HOMEPAGE_URL;
    public static final String MY_PERSON_SPACE_MINI = "MyPHomepage.jsp";

    public static final String C_SHARE_PAGE = UrlConfig.SHARE_URL;

    /**
     * Set on a BACK key ACTION_DOWN and checked on the matching ACTION_UP, so an UP whose DOWN
     * never reached this fragment does not trigger the return to the bookshelf.
     */
    private boolean isKeyDown; 

    /**
     * When true, onResume skips the reload it would otherwise do for an error page.
     */
    private boolean mIsChannelMainActivity;
    /**
     * Gates onWebViewResume: when false, showing a hidden fragment does not resume the web view.
     */
    private boolean mStartTimerOnResuming = true;

    public void setStartTimerOnResuming(boolean aValue) {
        mStartTimerOnResuming = aValue;
    }

    public boolean shouldStartTimerOnResuming() {
        return mStartTimerOnResuming;
    }

    // 是否是新闻报tab 为了动态加载
    String mBottomNavigationTabTag;
    /**
     * Only while this is true does the newspaper-URL broadcast fill an empty mUrl from the config
     * entry keyed by mBottomNavigationTabTag.
     */
    boolean mIsNewsPaperChannel = false;

    public void setIsChannelMainActivity(boolean flag) {
        mIsChannelMainActivity = flag;
    }

    /**
     * Set to the app name whenever an SSL or page error shows the error view, read through
     * getTopTitle, and cleared in releaseResource.
     */
    private String mTitleText; // 网页的标题

    /**
     * When true, initMainWebPageView pushes the root view down below the search bar and, if
     * needed, the status bar.
     */
    private boolean mIsNeedTitlebarPaddingTop = false;

    private boolean mIsNeedDelayInit = false; // 是否需要延迟加载Webview

    /**
     * Holds at most one observer: a later registration replaces the earlier one. It is notified
     * when a pull-to-refresh starts.
     */
    private UpdateWebSearchDataObserver mUpdateWebSearchDataObserver;

    public static interface UpdateWebSearchDataObserver {
        public void onWebSearchDataUpdated();
    }

    /**
     * Runs on every view creation, so the receiver is re-registered and the page is loaded again
     * each time the view is rebuilt.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        initMainWebPageView();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
    }
    
    /**
     * Builds the filter for the four actions the receiver handles and registers it on the hosting
     * activity.
     */
    private void initData() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("WEB_VIEW_REFRESH_ACTIONcom.ophone.reader.ui");
        // 个人门户订阅成功广播
        filter.addAction("PERSONAL_PAGE_BIND_BROADCASTcom.ophone.reader.ui");
        filter.addAction("VOICESEARCH");
        filter.addAction("NEWSPAPER_TAB_URL_AVAILABLEcom.ophone.reader.ui");

        if (getActivity() != null) {
            try {
                // Unregisters first so that a rebuilt view does not register the same receiver
                // twice; the exception thrown when it was not yet registered is ignored.
                getActivity().unregisterReceiver(mBroadcastReceiver);
            } catch (Exception e) {

            }
            // Only the app's own broadcasts reach the receiver: the voice search's address is loaded into the page.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // On API 33 and above the receiver is registered with RECEIVER_NOT_EXPORTED.
                getActivity().registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                // Below API 33 that flag is not available, so senders must instead hold a
                // permission whose name is built from the package name.
                getActivity().registerReceiver(mBroadcastReceiver, filter,
                        getActivity().getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
            }
        }
    }
        
    /**
     * Applies the top margin only when the flag is set and the root view sits in a FrameLayout,
     * then starts the first load.
     */
    protected void initMainWebPageView() {
        
        if (mIsNeedTitlebarPaddingTop && mRootView != null && mActivity != null && mRootView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) mRootView.getLayoutParams();
            int extraSearchLayoutHeight = (int) mActivity.getResources().getDimension(R.dimen.search_layout_height);
            // The margin is the search layout height, plus the status bar height when
            // StatusBarCompat says the view must be resized; for example, a 120 px search bar and
            // a 60 px status bar give 180 px, otherwise 120 px.
            layout.topMargin = StatusBarCompat.isNeedToResizeView(mActivity) ? extraSearchLayoutHeight + StatusBarCompat.getStatusBarHeight(mActivity) : extraSearchLayoutHeight;
            mRootView.setLayoutParams(layout);                  
        }
        
        // The first load is done without the loading indicator.
        loadUrl(mUrl, false);
    }

    /**
     * true passes 1 to the page's stopAll function and then resumes the web view; false passes 0
     * and then pauses it. Any exception is only printed.
     */
    public void enableWebTimer(boolean flag) {
        try {
            if (mWebView != null) {
                if (flag) {
                    mWebView.loadJavaScript("javascript:stopAll(1)");
                    mWebView.onResume();
                } else {
                    mWebView.loadJavaScript("javascript:stopAll(0)");
                    mWebView.onPause();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reacts to pager visibility with onResumeWithouTimer and onPauseWithoutTimer rather than the
     * full onResume and onPause used by enableWebTimer.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (mWebView != null) {
                mWebView.onResumeWithouTimer();
            }
        } else {
            if (mWebView != null) {
                mWebView.onPauseWithoutTimer();
            }
        }
    }

    /**
     * Goes through onWebViewPause and onWebViewResume, so resuming after un-hiding still depends
     * on shouldStartTimerOnResuming.
     */
    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
        if (isHidden) {
            onWebViewPause();
        } else {
            onWebViewResume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Retries only when the last load ended on the error page, the network is connected again,
        // and the fragment is not in the channel main activity; this time the loading indicator is
        // shown.
        if (!mIsChannelMainActivity && mIsErroePage && NetworkMonitor.getInstance().isConnected()) {
            loadUrl(mUrl, true);
        }
    }

    @Override
    protected void onWebViewResume() {
        if (shouldStartTimerOnResuming() && mWebView != null) {
            mWebView.onResumeWithouTimer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onWebViewPause() {
        if (mWebView != null) {
            mWebView.onPauseWithoutTimer();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver and clears the fragment's state before the base class tears
        // down.
        releaseResource();
        super.onDestroy();
    }

    /**
     * Public, so the host can release early. Because mBroadcastReceiver is set to null once it is
     * unregistered, a second call skips the unregister step.
     */
    public void releaseResource() {

        if (mBroadcastReceiver != null && getActivity() != null) {
            try {
                getActivity().unregisterReceiver(mBroadcastReceiver);
            } catch (Exception e) {

            }
            mBroadcastReceiver = null;
        }

        mTitleText = null;

        mBottomNavigationTabTag = null;
        mUpdateWebSearchDataObserver = null;

    }

    /**
     * Handles the four actions registered in initData; any other action is ignored.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("WEB_VIEW_REFRESH_ACTIONcom.ophone.reader.ui".equals(action)) {
                if (getWebView() != null && getWebView() instanceof ObleTecWebView) {
                    ObleTecWebView webView = (ObleTecWebView) getWebView();
                    // A refresh broadcast that arrives while mLoginB is set only clears that flag
                    // and does not reload. When sessionOut is set, the flag is cleared and the
                    // page reloads, as it does in every other case.
                    if (webView.mLoginB) {
                        webView.mLoginB = false;
                    } else if (webView.sessionOut) {
                        webView.sessionOut = false;
                        onRefresh();
                    } else {
                        onRefresh();
                    }
                }
            } else if ("NEWSPAPER_TAB_URL_AVAILABLEcom.ophone.reader.ui".equals(action)) {

                // Fills in the URL only while the tab has none yet, so a repeated broadcast does
                // not replace a URL that is already loaded.
                if (mIsNewsPaperChannel && (mUrl == null || mUrl.equalsIgnoreCase(""))) {
                    setUrl(LocalLoginUtil.getInstanceCompat().getConfig(mBottomNavigationTabTag));
                    // While the error view is shown, the new URL is only stored, to be loaded by a
                    // later refresh.
                    if (!mIsErroePage) {
                        loadUrl(mUrl, false);
                    }
                }
            } else if ("PERSONAL_PAGE_BIND_BROADCASTcom.ophone.reader.ui".equals(action)) { // 订阅成功
                onRefresh();
            } else if ("VOICESEARCH".equals(action)) {
                String keyword = intent.getStringExtra("KEYWORD");
                String url = intent.getStringExtra("URL");
                if (mWebView != null && !TextUtils.isEmpty(url) && isUrlValide(url)) {
                    // The keyword is appended as another query parameter, so the URL is expected
                    // to already have a query; for example, "…/s?x=1" with keyword "a b" becomes
                    // "…/s?x=1&kw=a%20b".
                    mWebView.loadUrl(url + "&kw=" + Uri.encode(keyword));
                }
            }
        }

    };

    /**
     * Returns null when there is no activity, or when building the web view throws any Exception
     * or Error. Pull-to-refresh callbacks are routed to onRefreshCurrentPage and
     * onPullRefreshStart.
     */
    @Override
    protected AdvancedWebView initWebView() {
        AdvancedWebView webView = null;
        if (mActivity != null) {
            try {
                webView = new ObleTecWebView(mActivity) {

                    @Override
                    public void refreshView() {
                        onRefreshCurrentPage();
                    }

                    @Override
                    protected void onStartRefreshView() {
                        onPullRefreshStart();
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
            // Wide pages are zoomed out to fit the screen width.
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.setVerticalScrollBarEnabled(false);
            // 增加URL的白名单
            webView.addPermittedHostname("obletec");
        }
    }

    /**
     * Always returns true, so the WebView never loads a link by itself. The branches are checked
     * in order: SMS links, then the blocked site, then tab URLs, then everything else.
     */
    @Override
    protected boolean overrideUrlLoading(WebView webView, String url) {
        if (url.startsWith("sms:")) {
            if (getActivity() != null) {
                // Everything after "sms:" becomes the smsto: target. For example, "sms:123"
                // becomes "smsto:123".
                Uri uri = Uri.parse("smsto:" + url.substring(url.indexOf("sms:") + 4));
                Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                try {
                    getActivity().startActivity(it);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } else if (url.contains("http://m.139site.com")) {
            // The blocked site is never loaded; the error view is shown instead.
            showErrorView();
        } else if (isTabUrl(url)) {
            // 点击tab 加载新的url
            loadUrl(url, false);
        } else if (!DeviceInfo.isCalledRecently()) {
            if (getActivity() != null) {
                Intent intent = new Intent(getActivity(), CommonWebPage.class);
                intent.putExtra("URL", url);
                intent.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
                getActivity().startActivity(intent);
            }
        }
        return true;
    }

    /**
     * Shows the error view and falls back to the app name as the title.
     */
    @Override
    protected void onReceiveSslError(WebView view, SslErrorHandler handler, SslError error) {
        showErrorView();
        setTopTitle(AppConfig.getAppContext().getString(com.obletec.meb.R.string.app_name)); // 缺省标题
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {
    }

    /**
     * Ends the client start-up timer, and also the bookstore home timer while mTimeUmengFlag is
     * set, but only when statistics are enabled. This runs after every page that finishes loading.
     */
    @Override
    public void onPageFinished(String url) {
        FragmentActivity fInstance = getActivity();
        if (fInstance != null) {
            /** 计时 客户端在init计算的时间:包括初看 首页 */
            if (LocalMainActivity.getInstance() != null && LocalMainActivity.getInstance().getStatistics() != null
                    && LocalMainActivity.getInstance().getStatistics().isEnabled()) {
                PerformanceTracker.endTimerWithRange(fInstance, "time_startClient");
            }

            if (mTimeUmengFlag && LocalMainActivity.getInstance() != null
                    && LocalMainActivity.getInstance().getStatistics() != null
                    && LocalMainActivity.getInstance().getStatistics().isEnabled()) {
                PerformanceTracker.endTimerWithRange(fInstance, "time_bookstoreHomeLoad");
            }
        }
    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
        // Handled the same way as an SSL error: error view plus the default title.
        showErrorView();
        setTopTitle(AppConfig.getAppContext().getString(com.obletec.meb.R.string.app_name));
    }

    @Override
    public void onExternalPageRequest(String url, boolean b) {
        showErrorView();
    }

    /**
     * Counts an enter-bookstore event on every load, including error-page retries from onResume,
     * whenever statistics are on. Exceptions from the base load are printed and ignored.
     */
    @Override
    public void loadUrl(String url, boolean isLoadingShown) {
        /** 友盟统计 加载书城首页/频道 */
        if (LocalMainActivity.getInstance() != null && mActivity != null
                && LocalMainActivity.getInstance().getStatistics() != null
                && LocalMainActivity.getInstance().getStatistics().isEnabled()) {
            PerformanceTracker.trackEvent(mActivity, "bookstore_enterBookStore");
        }

        try {
            super.loadUrl(url, isLoadingShown);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void refresh() {
        onRefresh();
    }

    /** Whether the page keeps a top padding for a title bar laid over it (set before it is shown). */
    public void setIsNeedTitlebarPaddingTop(boolean isNeed) {
        mIsNeedTitlebarPaddingTop = isNeed;
    }

    /**
     * Exceptions are caught so that a scroll-to-top request cannot crash the host.
     */
    public void scrollTopAndReloadUrl() {
        try {
            onScrollTopAndReloadUrl();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty or invalid URL is ignored and the previous mUrl is kept.
     */
    @Override
    public void setUrl(String url) {
        if (TextUtils.isEmpty(url) || !isUrlValide(url))
            return;

        mUrl = url;
    }

    private void setTopTitle(String title) {
        mTitleText = title;
    }

    public String getTopTitle() {
        return mTitleText;
    }

    /**
     * Scrolls the root view, not the web page content.
     */
    public void scrollTo(int x, int y) {
        if (mRootView != null)
            mRootView.scrollTo(x, y);
    }

    /**
     * Not a Fragment override, so the host must forward its key events here. MENU down opens the
     * main menu. Both BACK down and BACK up are consumed, and only the up that follows a down
     * returns to the bookshelf and logs the event. Every other key returns false.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (LocalMainActivity.getInstance() != null) {
               LocalMainActivity.getInstance().showMenu();
            }
            handled = true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                isKeyDown = true;
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                if (isKeyDown) {
                    /** 友盟统计 书城页面返回键 */
                    if (LocalMainActivity.getInstance() != null) {
                        LocalMainActivity.getInstance().backToBookshelf();
                        PerformanceTracker.trackEvent(ObletecApplication.getInstance(), "bookstore_clickBackToBookshelf");
                    }
                }
                isKeyDown = false;
            }
            handled = true;
        }
        return handled;
    }

    /**
     * May be null until initWebView has produced a web view.
     */
    @Override
    public View getScrollableView() {
        return mWebView;
    }

    public void registerUpdateWebSearchDataObserver(
            UpdateWebSearchDataObserver observer) {
        mUpdateWebSearchDataObserver = observer;
    }

    public void updateWebSearchData() {
        if (mUpdateWebSearchDataObserver != null) {
            mUpdateWebSearchDataObserver.onWebSearchDataUpdated();
        }
    }
    /**
     * Triggered by the web view's onStartRefreshView override, so each pull-to-refresh tells the
     * search observer to update.
     */
    @Override
    protected void onPullRefreshStart() {
        updateWebSearchData();
    }

    public void setIsDelayInit(boolean isDelayInit) {
        mIsNeedDelayInit = isDelayInit;
    }
}
