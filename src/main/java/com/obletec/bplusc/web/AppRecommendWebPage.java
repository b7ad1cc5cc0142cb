/*
 * Shows one web page, whose URL arrives in the launching intent, inside a JSWebView wrapped by a
 * pull-to-refresh view, with a progress bar and a loading-hint overlay on top. Every navigation
 * goes through loadUrl, which arms a 45-second one-shot timer and clears mHasCanceled; a finished
 * page or a load-complete resource ends the load as a success, while an error, an SSL error or the
 * timer firing shows the bundled error.html and sets mHasCanceled again. Those two flags,
 * mHasCanceled and mHasEverSucceeded, are shared by the WebViewClient callbacks, the timeout
 * handler, onResume and both back paths, and they decide whether a load counts, whether to retry
 * and whether back closes the page.
 */
package com.obletec.bplusc.web;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.obletec.uilib.activity.CMActivity;
import com.obletec.bplusc.bookshelf.BookshelfHelper;
import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.settings.ReaderPreferences;
import com.obletec.bplusc.reader.display.NightModeManager;
import com.obletec.bplusc.reader.ui.ColorUtils;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshListener;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshView;
import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.bplusc.util.UrlUtil;
import com.obletec.bplusc.view.CenterMenuPanel;
import com.obletec.bplusc.view.LogionLoadingHintView;
import com.obletec.bplusc.web.controls.ProgressBarImplBlock;
import com.neusoft.track.util.Logger;
import com.renvilia.reader.ui.R;

import java.util.Timer;
import java.util.TimerTask;

public class AppRecommendWebPage extends CMActivity implements PullRefreshListener
{
    private FrameLayout mPageContentLayout;

    JSWebView mWebView;

    ProgressBarImplBlock mProgressBar;

    LogionLoadingHintView mLogionLoadingHintView;

    String mTitleText;

    private CenterMenuPanel mCenterMenuPanel;

    private CenterMenuPanel mCenterMenuItem;

    /**
     * Timeout in milliseconds, 45 * 1000 = 45,000, for one load attempt.
     */
    private final int TIME_OUT_DELAY = 45 * 1000;

    private TimeoutTask mTimeoutTask;

    private Timer mTimer;

    /**
     * Set only by a back key-down that reaches this activity, so onKeyUp can ignore a back release
     * whose press began elsewhere.
     */
    private boolean mIsKeyDown = false;

    /**
     * Starts true, so the first onResume after onCreate sees a "canceled" page and calls
     * loadUrl(mUrl, false); that call is the initial load.
     */
    boolean mHasCanceled = true;

    String mUrl;

    private boolean mNeedRefresh = false;

    /**
     * Stays false until a page finishes or a load-complete resource is seen; while false, back
     * simply finishes the activity.
     */
    boolean mHasEverSucceeded = false;
    
    private FrameLayout frame;
    
    private PullRefreshView mPullRefreshView;
    
    BookshelfHelper mMenuDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {   
    	    // Must run before any content view is set; requesting a window feature after
    	    // setContentView throws.
    	    requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_simple_page_layout);
        
        initData();
        
        initView();
        
        try 
        {
            // The flag is looked up by reflection because the field may not exist on the running
            // platform; both lookup failures are swallowed and the window is left unchanged.
            getWindow()
                    .addFlags(WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY").getInt(null));
        } 
        catch (NoSuchFieldException e) { }
        catch (IllegalAccessException e) { }

    }
   
    private void initData() {
        this.getIntentData();
    }

    private void getIntentData() {
        Intent intent = getIntent();

        // A missing or empty "URL" extra finishes the activity, but onCreate still goes on to
        // initView with mUrl left null.
        if (null != intent.getStringExtra("URL") && intent.getStringExtra("URL").length() > 0)
        {
            mUrl = intent.getStringExtra("URL");
        }
        else
        {
            finish();
        }
    }

    /**
     * initView:(页面UI初始化).
     */
    private void initView()
    {   
    	// Views are nested as web view, then a plain FrameLayout, then PullRefreshView, then
    	// frame, which also holds the progress bar drawn above the pull view; the loading hint is
    	// added last so it overlays the whole page.
    	mPageContentLayout = (FrameLayout)this.findViewById(R.id.simple_page_content_frameLayout);
    	
        // Declare the webview
        mWebView = new JSWebView(this)
        {
            @Override
            public boolean onTouchEvent(MotionEvent event)
            {
                // Only a finger lift triggers updateControlsState; the event is always passed on
                // to the web view so scrolling and taps still work.
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_UP:
                    {
                        updateControlsState();
                    }
                        break;
                }
                return super.onTouchEvent(event);
            }
        };

       
        mWebView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mWebView.setBackgroundColor(ColorUtils.getColor(R.color.background_color_oct));
        mWebView.setWebViewClient(mWebViewClient);
        
        FrameLayout layout = new FrameLayout(this);
        layout.setLayoutParams(new FrameLayout.LayoutParams(
        		FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        
        mProgressBar = new ProgressBarImplBlock(this, mWebView);

        layout.addView(mWebView);
        mPullRefreshView = new PullRefreshView(this, layout, mWebView, this);
        frame = new FrameLayout(this);
        frame.addView(mPullRefreshView,FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        frame.addView(mProgressBar.getProgressBar(),FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        mLogionLoadingHintView = (LogionLoadingHintView) LayoutInflater.from(this).inflate(R.layout.logion_loading_data_hint, null);

        
        mPageContentLayout.addView(frame);
        mPageContentLayout.addView(mLogionLoadingHintView);
    }
    
    @Override
    public void onBackClickListener() {
        // finish() only requests closing and does not return, so execution continues to the checks
        // and the go-back script below.
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            // 无网络，点了返回按钮,按照原有操作，直接退出
            finish();
        }
        // 如果到这个界面从没成功加载过（error或者首次进入就error），直接finish
        if (!mHasEverSucceeded) {
            finish();
        }
        // webview中有上一步，webview往回退
        String javaScript = mWebView.getJavaScript("c2b_pressGoBack.js");
        // Going back is left to the page's own script rather than WebView history.
        mWebView.loadUrl("javascript:" + javaScript);
    }

    private WebViewClient mWebViewClient = new WebViewClient()
    {
        // Always returns true, so the WebView never navigates on its own; every followed link is
        // either handed to another app, dropped, replaced by the error page, or reloaded through
        // loadUrl so the timer and flags are reset.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            
            if (url.startsWith("sms:"))
            {
                // Rewrites the scheme for ACTION_SENDTO, e.g. "sms:12345?body=hi" becomes
                // "smsto:12345?body=hi"; with no SMS app the exception is only logged.
                Uri uri = Uri.parse("smsto:" + url.substring(url.indexOf("sms:") + 4));
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
            else
            {
                // "tel:" links are consumed here without loading anything, since the
                // method returns true.
                if (!url.startsWith("tel:"))
                {
                    // Any URL containing this address is not loaded; the local error page is shown
                    // in its place.
                    if (url.contains("http://m.portal.example"))
                    {
                        String errorHtml = AppConfig.readAssetFile(AppRecommendWebPage.this, "error.html");
                        view.loadDataWithBaseURL("file:///android_asset/error.html", errorHtml,
                                "text/html", "utf-8", null);
                        return true;
                    }
                    else {
                        loadUrl(url, false);
                    }
                    
                }
            }
            return true;
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            mProgressBar.startLoad();
            // The hint is restarted on every page start, including redirects and the error page
            // itself.
            if (mLogionLoadingHintView != null) {
                mLogionLoadingHintView.start();
                mLogionLoadingHintView.setVisibility(View.VISIBLE);
            }
            // A page reaching about:blank closes the activity.
            if (url.contains("about:blank")) {
                finish();
            } else {
                if (url.contains("http")) {
                    mUrl = url;
                }
                // No effect if a timer is already running, so the 45-second deadline counts from
                // the first start of this load, not from each redirect.
                startTimeoutTimer();
            }
        }

        public void onPageFinished(WebView view, String url)
        {
            // Ignored after an error or timeout has set mHasCanceled, so the error page finishing
            // does not mark the load as a success.
            if (!mHasCanceled) {
                mHasEverSucceeded = true;
                pullRefreshFinish(true);
                mTitleText = view.getTitle();
                // 内嵌网页的标题用网页中定义的内容
                if (null != mTitleText && !mTitleText.equals("") && !mTitleText.equals("about:blank"))
                {
                    // Only a non-empty title other than "about:blank" replaces the title bar text;
                    // otherwise the previous text stays.
                    setTitleBarText(mTitleText);
                    Logger.debug("DevTag", "setTitle : " + getClass());
                }
                hideLogionLoadingHintView();
                stopTimeoutTimer();

            }
        }
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Canceling refuses the certificate and stops the page; the failure is then handled
            // the same way as onReceivedError.
            handler.cancel();
            String errorHtml;
            mHasCanceled = true;
            mHasEverSucceeded = false;
            pullRefreshFinish(false);
            errorHtml = AppConfig.readAssetFile(AppRecommendWebPage.this, "error.html");
            view.loadDataWithBaseURL("file:///android_asset/error.html", errorHtml,
                    "text/html", "utf-8", null);
            view.setBackgroundColor(getResources().getColor(R.color.background_color_oct));

            hideLogionLoadingHintView();
            stopTimeoutTimer();


        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
        	// Setting mHasCanceled first keeps the error page's own onPageFinished from counting
        	// as a success, and makes the next onResume retry the original URL.
        	mHasCanceled = true;
        	mHasEverSucceeded = false;
        	pullRefreshFinish(false);
            String errorHtml = AppConfig.readAssetFile(AppRecommendWebPage.this, "error.html");
            view.loadDataWithBaseURL("file:///android_asset/error.html", errorHtml,
                    "text/html", "utf-8", null);
            view.setBackgroundColor(getResources().getColor(R.color.background_color_oct));

            hideLogionLoadingHintView();
            stopTimeoutTimer();
        }

        @Override
        public void onLoadResource(WebView view, String url)
        {
            // Lets a page count as loaded before onPageFinished, once UrlUtil.isLoadCompleteUrl
            // matches a requested resource.
            if (!mHasCanceled) {
                if (UrlUtil.isLoadCompleteUrl(url)) {
                    mHasEverSucceeded = true;
                    pullRefreshFinish(true);
                    hideLogionLoadingHintView();
                    stopTimeoutTimer();

                }
            }
        }
    };

    /**
     * Single entry point for loads. It starts the timeout before the request, clears the cancel
     * flag, and records the URL so refresh can repeat it.
     */
    final void loadUrl(String url, boolean isReload)
    {
        if (null != mWebView)
        {
            startTimeoutTimer();
            mHasCanceled = false;
            mNeedRefresh = false;
            mUrl = url;
            if (isReload)
            {
                // A reload first asks the current page to run clearSessionStorage(), then bypasses
                // the HTTP cache; a normal load prefers cached copies. The cache mode stays set on
                // the WebView for later loads until loadUrl is called again.
                mWebView.loadUrl("javascript:clearSessionStorage()");
                mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            }
            else 
            {
                mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }
            mWebView.loadUrl(url);
            if (mLogionLoadingHintView != null) {
                mLogionLoadingHintView.start();
                mLogionLoadingHintView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Repeats the last recorded URL as a cache-bypassing reload; used by pull-to-refresh and by
     * menu item 0.
     */
    final void refresh() {
        loadUrl(mUrl, true);
    }

    final void hideLogionLoadingHintView() {
        if (mLogionLoadingHintView != null) {
            mLogionLoadingHintView.stop();
            // The hint view is detached from the layout, not just hidden; the field stays
            // non-null.
            mPageContentLayout.removeView(mLogionLoadingHintView);
        }
    }


    /**
     * Synchronized because the timer thread calls stopTimeoutTimer while the main thread starts
     * and stops loads; the null check keeps at most one pending timeout.
     */
    final synchronized void startTimeoutTimer() {
        if (mTimer == null) {
            mTimer = new Timer();
            mTimeoutTask = new TimeoutTask();
            mTimer.schedule(mTimeoutTask, TIME_OUT_DELAY);
        }
    }

    final synchronized void stopTimeoutTimer() {
        if (mTimer != null) {
            // cancel() discards the scheduled task and ends the timer thread; a Timer cannot be
            // reused after that, so the field is cleared and startTimeoutTimer builds a new one.
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }

    private class TimeoutTask extends TimerTask {

        @Override
        public void run() {
            // Runs on the timer thread, so the error page is shown by posting to the handler,
            // which touches the views on the main thread; the timer is then cleared so the next
            // load can arm a new one.
            mTimeoutHandler.sendEmptyMessage(0);
            stopTimeoutTimer();
        }
    }

    /**
     * Built without a Looper argument, so it is bound to the thread that constructs the activity,
     * which is the main thread.
     */
    private Handler mTimeoutHandler = new Handler() {

        @SuppressWarnings("rawtypes")
        @Override
        public void handleMessage(Message msg) {
            // The activity may already be destroyed when the message arrives; onDestroy sets
            // mWebView to null.
            if (mWebView == null) {
                return;
            }
            mWebView.loadDataWithBaseURL("file:///android_asset/error.html",
                    AppConfig.readAssetFile(AppRecommendWebPage.this, "error.html"),
                    "text/html", "utf-8", null);
            mHasCanceled = true;
            mHasEverSucceeded = false;
            pullRefreshFinish(false);
            hideLogionLoadingHintView();
        }
    };
    

    @Override
    protected void onResume()
    {
        super.onResume();
        try
        {
            mWebView.onResume();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // mNeedRefresh forces a cache-bypassing reload; otherwise a page left canceled by an
        // error, a timeout or the first launch is loaded again from cache when possible.
        if (mNeedRefresh)
        {
            loadUrl(mUrl, true);
        }
        else if (mHasCanceled)
        {
            loadUrl(mUrl, false);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        try
        {
            mWebView.onPause();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Stopping the timer first keeps a pending timeout from posting work after the web view
        // below is destroyed.
        stopTimeoutTimer();
        // 清除http缓存
        JSWebView.clearHTTPCache();
        mWebView.stopLoading();

        mWebView.destroy();
        mWebView = null;
        
        if (mMenuDialog != null) {
            mMenuDialog.release();
            mMenuDialog = null;
        }
        if (mCenterMenuPanel != null) {
            mCenterMenuPanel.release();
            mCenterMenuPanel = null;
        }
        if (mCenterMenuItem != null) {
            mCenterMenuItem.release();
            mCenterMenuItem = null;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // A menu key-down is consumed here and never reaches the activity or the page; every other
        // event goes through the normal dispatch.
        return event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN ? true
                : super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is always reported handled on key-down so the default back behavior does
                // not close the activity; the real work waits for the key-up.
                mIsKeyDown = true;
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;

        }

        return handled;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        boolean handled;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            // Repeats onBackClickListener's rules: with no network, or no load ever succeeded, the
            // activity is finished; the go-back script is then run on the page.
            if (mIsKeyDown)
            {
                mIsKeyDown = false;
                if (!NetworkManager.getInstance().isNetworkAvailable())
                {
                    // 无网络，点了返回按钮,按照原有操作，直接退出
                    finish();
                }
                // 如果到这个界面从没成功加载过（error或者首次进入就error），直接finish
                if (!mHasEverSucceeded)
                {
                    finish();
                }
                // webview中有上一步，webview往回退
                String javaScript = mWebView.getJavaScript("c2b_pressGoBack.js");
                mWebView.loadUrl("javascript:" + javaScript);
            }
            // Back is always consumed here, whether or not the matching key-down was seen.
            handled = true;
        }
        else
        {
            handled = super.onKeyUp(keyCode, event);
        }
        return handled;
    }

    /*
     * 监听器
     */
    protected View.OnClickListener mPopupMenuClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            Integer item = 0;
            try {
                // The clicked view's tag must be an Object[] whose first element parses as an int;
                // a missing or malformed tag makes the click do nothing.
                item = Integer.parseInt(((Object[]) v.getTag())[0].toString());
            } catch (Exception ne) {
                return;
            }
            switch (item) {
                case 0: {
                    mMenuDialog.dismiss();
                    refresh();
                    break;
                }
                // 日间/夜间模式切换
                case 46:
                    // The current mode is read before switching, so tracking logs the mode being
                    // entered: "my_menu_night" when moving from day to night.
                    boolean isNightMode = ReaderPreferences.isNightMode();
                    if (PerformanceTracker.enabled) {
                        if (!isNightMode) {
                            startTrackOnEvent("my_menu_night", "");
                        } else {
                            startTrackOnEvent("my_menu_day", "");
                        }
                    }
                    mMenuDialog.dismiss();
                    if (!isNightMode) {
                        // The display is switched first and the new mode is saved after, so the
                        // stored preference matches what was applied.
                        NightModeManager.getInstance().applyNightMode();
                        ReaderPreferences.setNightMode(true);
                    } else {
                        NightModeManager.getInstance().applyDayMode();
                        ReaderPreferences.setNightMode(false);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    
    @Override
    public void pullRefreshStart() {
        refresh();
        
    }
    public void pullRefreshFinish(boolean value)
    {
        if (mPullRefreshView != null)
        {
            // Called for both success and failure, and ends the pull animation the same way in
            // either case.
            mPullRefreshView.onRefreshComplete();
        }
    }
}
