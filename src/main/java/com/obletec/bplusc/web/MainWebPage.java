/*
 * Hosts one WebView-based page in the reader's main screen. It loads a URL, shows progress and
 * loading-hint views, routes link clicks, and swaps in a bundled error page when a load fails, is
 * refused or times out. Loads go through loadUrl, which arms a 45-second timer; the WebViewClient
 * callbacks that end a load also stop that timer. The flags mHasCanceled, mNeedRefresh and
 * mCompleteData are shared by the client, the broadcast receiver and onResume, which reloads when
 * the last load never completed or a refresh was requested. Per-tab state is saved and restored
 * through savePageVariables and updatePageVariables, and clear releases the receiver, timer, views
 * and WebView.
 */
package com.obletec.bplusc.web;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.obletec.bplusc.bookshelf.ChannelUrlManager;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.bookstore.BookStoreMainView;
import com.obletec.bplusc.settings.ReaderPreferences;
import com.obletec.bplusc.httpservice.parser.RequestFactory;
import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.utils.sms.NetworkType;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.bplusc.util.AppConstants2;
import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.util.UrlUtil;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.layout.UnLoginView;
import com.obletec.bplusc.login.FeedbackAgent;
import com.obletec.bplusc.login.LoginHelper;
import com.obletec.bplusc.login.LoginHelper2;
import com.obletec.bplusc.login.ResendCallback;
import com.obletec.bplusc.presenter.CheckUpdatePresenter;
import com.obletec.bplusc.presenter.xml.result.AdListResult;
import com.obletec.bplusc.presenter.model.Register_ClientInfo;
import com.obletec.bplusc.reader.ui.ColorUtils;
import com.obletec.bplusc.reader.ui.discovery.ChannelMainActivity;
import com.obletec.bplusc.reader.ui.mainscreen.BasePage;
import com.obletec.bplusc.reader.ui.mainscreen.PageNavigator;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshListener;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshView;
import com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity;
import com.obletec.bplusc.upgrade.UpgradeDialog;
import com.obletec.bplusc.view.LoadingDialog;
import com.obletec.bplusc.view.LogionLoadingHintView;
import com.obletec.bplusc.web.controls.ProgressBarImplBlock;
import com.renvilia.reader.ui.ObletecApplication;
import com.renvilia.reader.ui.R;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class MainWebPage extends BasePage implements PageNavigator,PullRefreshListener{

	private String event;

	WebView mView;
	
	private final String TAG = "MainWebPage";
	
	/**
	 * web controller
	 */
	FilterWebView mWebView;

	private FrameLayout mContentLayout;

	String sendURL;
	
	/**
	 * Runs on the Timer's own thread once TIME_OUT_DELAY passes. It hands the timeout to
	 * mTimeoutHandler instead of touching the WebView here, because WebView calls must happen on
	 * the thread that owns the view.
	 */
	private class TimeoutTask extends TimerTask {
		@Override
		public void run() {
			synchronized (MainWebPage.this) {
				// A task that stopTimeoutTimer has already replaced or cleared must not fire.
				// Holding the page's lock makes this check atomic with startTimeoutTimer and
				// stopTimeoutTimer.
				if (mTimeoutTask != this) {
					return;
				}
				// Nulling mTimer lets the next startTimeoutTimer arm a fresh timer. mTimeoutTask
				// is left set so the handler can still match this message.
				mTimer.cancel();
				mTimer = null;
				// The task itself travels as message.obj, so the handler can tell whether it is
				// still the current task when the message is delivered.
				mTimeoutHandler.sendMessage(mTimeoutHandler.obtainMessage(0, this));
			}
		}
	}
	
	/**
	 * Page variables last passed to updatePageVariables. Both GetBottomNaviTag and
	 * savePageVariables read it, so they need updatePageVariables to have run first.
	 */
	private HashMap mDataMap;
	
	private final String VARIABLE_TAG_HAS_CANCELED = "VARIABLE_TAG_HAS_CANCELED";
	
	private final String VARIABLE_TAG_NEED_REFRESH = "VARIABLE_TAG_NEED_REFRESH";
	
	private final String VARIABLE_TAG_URL = "VARIABLE_TAG_URL";
	
	/**
	 * Maps each page-variable map, used as the key, to a saved map holding the canceled flag, the
	 * refresh flag and the URL for that tab.
	 */
	private HashMap mTabVariablesMap = new HashMap();
	
	/**
	 * 超时后停止加载
	 */
	private Handler mTimeoutHandler = new Handler() {

		// Re-checks the task under the lock because stopTimeoutTimer may have run, or a new timer
		// may have been armed, after the message was posted. In that case mTimeoutTask no longer
		// equals message.obj and the stale timeout is dropped.
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			boolean current;
			synchronized (MainWebPage.this) {
				current = message.obj == mTimeoutTask;
			}
			if (current) {
				stopLoading();
			}
		}
	};
	
	public static final String MY_PERSON_SPACE_MINI = "MyPHomepage.jsp";
	
	public static final String MY_PERSON_SPACE = AppConstants2.MY_PERSON_SPACE_URL;
	public static final String C_SHARE_PAGE = AppConstants2.SHARE_PAGE_URL;
	
	/**
	 * Static and public, so it is shared by every instance. Error pages set it to true, and each
	 * navigation handled by shouldOverrideUrlLoading resets it to false.
	 */
	public static boolean mIsNeedRefresh = false;
	
	/**
	 * Timeout in milliseconds: 45000 ms is 45 seconds.
	 */
	private final int TIME_OUT_DELAY = 45000;
	
	/**
	 * True whenever no load is in progress or the last load ended in an error. It starts as true
	 * so the first onResume triggers a load; loadUrl sets it to false.
	 */
	boolean mHasCanceled = true;
	/**
	 * 是否刷新
	 */
	boolean mNeedRefresh = false;

	/**
	 * Only setUrl and clear change it after construction. setUrl keeps the old value when it is
	 * given an empty or invalid URL.
	 */
	String mUrl;
	
	/**
	 * URL判断 mIsFirstLoad为true 说明首屏载入 mIsFirstLoad为false 说明非首屏
	 */
	private boolean mIsFirstLoad;
	
	/**
	 * 控制按钮切换之间 显示LoginHint
	 */
	boolean mCompleteData = false;
	
	/**
	 * 上/下hint
	 */
	private PullRefreshView mPullRefreshView;

	/**
	 * Read from the "BOTTOM_NAVIGATION_VIEW" page variable. The value "5" marks the listening
	 * channel.
	 */
	String mBottomNavigationTabTag;

	private String mTitleText;

	boolean mIsNewsPaperChannel = false;

	private UnLoginView mUnLoginView;
	
	/**
	 * Set by updatePageVariables. onPageStarted consumes it once, to drive the listening progress
	 * bar and show the listening notice.
	 */
	boolean mIsListeningChannel = false;
	
	private LoadingDialog mProgressAlertDialog;
	
	/**
	 * Makes the login prompt for the personal-space auth redirect appear only once until the next
	 * refresh resets it.
	 */
	boolean mShowPersonFailed = false;
	
	private TimeoutTask mTimeoutTask;
	
	private NaviListener mNaviListener;

	private boolean mIsFromLocalMainActivity;

	/**
	 * When false, onPageFinished keeps mView, which holds the WebView that shows the error page.
	 * The portal-error branch sets it false, and refresh sets it back to true.
	 */
	boolean mNeedClearView = true;
	
	CheckUpdatePresenter mCheckUpdatePresenter; 

	ProgressBarImplBlock mProgressBar;
	
	/**
	 * 用来区分加载状态的提示View
	 */
	LogionLoadingHintView mLogionLoadingHintView;
	
	private FrameLayout frame;
	public final String MAGZINE_CLASSIFY_URL = AppConstants2.MAGAZINE_CLASSIFY_URL;
	public final String MAGZINE_COLUMN_URL = AppConstants2.MAGAZINE_COLUMN_URL;
	public final String MAGZINE_RANK_URL = AppConstants2.MAGAZINE_RANK_URL;

	ProgressBarImplBlock mListenProgressBar;

	/**
	 * When true, onPageFinished ends the page-load timers. loadUrl sets it from its second
	 * argument.
	 */
	boolean mTimeUmengFlag = false;
	
	BookStoreMainView.OnPageLoadListener mOnPageLoadListener;

	private boolean isPersonalUnLogin;

	public boolean isPersonalUnLogin() {
		return isPersonalUnLogin;
	}

	/**
	 * Any exception from registering the receiver is swallowed, and initView still runs, so the
	 * page is built even without broadcasts.
	 */
	public MainWebPage(SuperAbstractActivity mParentActivity, String url, boolean isFromLocalMainActivity) {
		super(mParentActivity, mParentActivity);
		this.mParent = mParentActivity;
		this.mUrl = url;
		mIsFromLocalMainActivity = isFromLocalMainActivity;
		try{
			initData();
		} catch (Exception e) {
		}
		
		initView();
	}

	/**
	 * Registers for four actions. The unregister call first keeps the receiver from being
	 * registered twice; it throws when the receiver is not yet registered, and that throw is
	 * ignored.
	 */
	private void initData(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("WEB_VIEW_REFRESH_ACTIONcom.ophone.reader.ui");
		intentFilter.addAction("NEWSPAPER_TAB_URL_AVAILABLEcom.ophone.reader.ui");
		intentFilter.addAction("PERSONAL_PAGE_BIND_BROADCASTcom.ophone.reader.ui");
		intentFilter.addAction("VOICESEARCH");
		try {
			mParent.unregisterReceiver(mBroadcastReceiver);
		} catch (Exception e) {
		}
		// Only the app's own broadcasts reach the receiver: the voice search's address is loaded into the page.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mParent.registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mParent.registerReceiver(mBroadcastReceiver, intentFilter,
					mParent.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
		}
	}
	
	private void initView(){

		// If the FilterWebView cannot be created, the method returns with mWebView null and no
		// views added. The later null checks on mWebView exist for this case.
		try{
			mWebView = new FilterWebView(mParent) {
				@Override
				protected void refreshView() {
					// Routes FilterWebView's own refresh requests into this page's refresh, so
					// they reset the same flags and bypass the cache.
					MainWebPage.this.refresh();
				}
			};
		
		} catch (Exception e){
			e.printStackTrace();
			return;
		} catch (Error e){
			e.getMessage();
			return;
		}
		 
		mWebView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT));
		mWebView.setBackgroundColor(ColorUtils.getColor(R.color.background_color_oct));
		
		// Wide viewport together with overview mode lays pages out at their declared width and
		// scales them to fit the screen.
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		
		mWebView.setWebViewClient(mWebViewClient);
		
		mWebView.setVerticalScrollBarEnabled(false);
		
		mContentLayout = new FrameLayout(mParent);
		mContentLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT));
		
		mProgressBar = new ProgressBarImplBlock(mParent, mWebView);
		
		// The listening progress bar exists only for pages built from LocalMainActivity. Methods
		// that use it without a null check depend on that.
		if(mIsFromLocalMainActivity){
			/**
			 * 显示听书列表进度条
			 */
			mListenProgressBar = new ProgressBarImplBlock(mParent, mWebView);
		}
		
		
		LayoutInflater inflater = (LayoutInflater) mParent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mLogionLoadingHintView = (LogionLoadingHintView) inflater.inflate(R.layout.logion_loading_data_hint, null);
		// 添加webView
		mContentLayout.addView(mWebView);
		
		// The loading hint is shown only for pages not built from LocalMainActivity.
		// hideLoadingHintView applies the same test.
		if(mIsFromLocalMainActivity == false){
			mContentLayout.addView(mLogionLoadingHintView);
		}	
		
		/**
		 * WebView ChromeClient设置
		 */
		if (mListenProgressBar != null)
		{
			// When a listening bar exists, its chrome client receives the WebView's progress.
			mWebView.setWebChromeClient(mListenProgressBar.mWebChromeClient);
		}
		
		// The pull-to-refresh view wraps mContentLayout, which holds the WebView and the hint. Its
		// pull gesture comes back through pullRefreshStart.
		mPullRefreshView = new PullRefreshView(mParent, mContentLayout, mWebView, this);		
		frame = new FrameLayout(mParent);
		// The progress bar is added second so it draws over the pull view.
		frame.addView(mPullRefreshView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		frame.addView(mProgressBar.getProgressBar(), FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		this.addView(frame);
		
	}
	
	/**
	 * Both branches show the progress bar. The first load also starts and shows the loading hint,
	 * while later loads make the hint invisible. The load itself uses the cache-first mode.
	 */
	public void loadUrlFirst(boolean isFirstLoad) {
		this.mIsFirstLoad = isFirstLoad;
		if(mIsFirstLoad){
			if(mProgressBar != null && mProgressBar.getProgressBar() != null){
				mProgressBar.getProgressBar().setVisibility(View.VISIBLE);
			}
			if(mLogionLoadingHintView != null){
				mLogionLoadingHintView.start();
				mLogionLoadingHintView.setVisibility(View.VISIBLE);
			}
		}else{
			if(mProgressBar != null && mProgressBar.getProgressBar() != null){
				mProgressBar.getProgressBar().setVisibility(View.VISIBLE);
			}
			if(mLogionLoadingHintView != null){
				mLogionLoadingHintView.setVisibility(View.INVISIBLE);
			}	
		}
		if (mWebView != null) {
			StringBuilder sb = new StringBuilder("loadURl First");
			sb.append(mUrl);
			hideCancelView();
			loadUrl(mUrl, false);
		}		
	}
	
	/**
	 * Every override returns true, so the WebView never follows a link itself. Each URL is opened
	 * in another activity, dropped, replaced by the error page, or loaded through loadUrl so the
	 * timer and flags stay consistent.
	 */
	private WebViewClient mWebViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Everything after "sms:" becomes the recipient, e.g. "sms:123" gives
			// "smsto:123".
			if (url.startsWith("sms:")) {
				/**
				 * 判断url中含有"sms:" 字串
				 */
				Uri uri = Uri.parse("smsto:"+ url.substring(url.indexOf("sms:") + 4));
				// After the SMS intent is started, control falls through to the reset of
				// mIsNeedRefresh below.
				Intent it = new Intent(Intent.ACTION_SENDTO, uri);
				mParent.startActivity(it);
			} else {
				// Phone links and blank pages are consumed and nothing happens.
				if (url.startsWith("tel:") || url.contains("about:blank")) {
					return true;
				}
				// A personal-space page that redirects to the sso auth path is treated as not
				// logged in. The page shows the error page, marks the load ended, stops the timer,
				// and starts a login the first time.
				if (url.contains(MY_PERSON_SPACE_MINI) && url.contains("sso%2Fauth")) {
					if (!mShowPersonFailed) {
						LoginHelper.startLogin(null);
					}
					// Marking the load as canceled and complete means onPageFinished for the error
					// page leaves the title alone, and onResume will reload.
					mHasCanceled = true;
					mCompleteData = true;
					mShowPersonFailed = true;
					pullRefreshFinish(false);
					mView = view;
					String filePath = "file:///android_asset/error.html"; // 错误页面
					String url2 = "error.html";
					view.loadDataWithBaseURL(filePath, AppConfig.readAssetFile(mParent, url2),"text/html", "utf-8", null);
					
					view.setBackgroundColor(mParent.getResources().getColor(R.color.background_color_oct));
					mIsNeedRefresh = true;
					hideLogionLoadingHintView();
					hideLoadingHintView();
					stopTimeoutTimer();
					return true;
				}
				// Navigations to this portal host show the error page. mNeedClearView is set false
				// so the error WebView stays referenced in mView until clear.
				if (url.contains("http://m.portal.example")) {
					mNeedClearView = false;
					mView = view;
					String filePath = "file:///android_asset/error.html"; // 错误页面
					String url2 = "error.html";
					view.loadDataWithBaseURL(filePath, AppConfig.readAssetFile(mParent, url2),"text/html", "utf-8", null);
					mIsNeedRefresh = true;
					return true;
				}
				// Links leave this page for a new CommonWebPage when all four tests hold. For
				// example, with mUrl "a/list", the link "a/list?p=2" contains mUrl and loads here,
				// while "a/detail" opens a new screen. Tab links, newspaper pages and invalid URLs
				// also stay here.
				if (!mIsNewsPaperChannel && !isTabUrl(url) && (mUrl == null || !url.contains(mUrl))
						&& FilterWebView.isUrlValide(url)) {
					Intent intent = new Intent(mParent, CommonWebPage.class);
					intent.putExtra("URL", url);
					intent.putExtra("right_icon",
							CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
					mParent.startActivity(intent);
				} else {
					// A cache-first load that also resets the flags and re-arms the timer.
					loadUrl(url, false);
				}
			}

			mIsNeedRefresh = false;
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if(mIsListeningChannel){
				mListenProgressBar.startLoad();
			} else {
				mProgressBar.startLoad();
			}
			// The hint animation restarts only when the hint is already on screen; this method
			// never makes it visible.
			if (mLogionLoadingHintView != null
					&& mLogionLoadingHintView.getVisibility() == View.VISIBLE) {				
				mLogionLoadingHintView.start();
			}
			// The flag is cleared after its first use, so the listening notice is checked once per
			// listening-channel visit.
			if(mIsListeningChannel) {
				mIsListeningChannel = false;
				listenNotice();
			}
			
			// Script calls and the bundled error page do not arm the timeout. This keeps the error
			// page itself from timing out and reloading the error again.
			if (!url.startsWith("javascript:setClientValue")
					&& !url.equalsIgnoreCase("file:///android_asset/error.html")) {
				startTimeoutTimer();
			}
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			
			//获取没有token的url
			getUrlNoToken(url);
			if( mOnPageLoadListener != null )
			{
				BookStoreMainView.OnPageLoadListener listener = mOnPageLoadListener;
				listener.onPageLoadFinished();
			}

			String bottomNavigationTabTag = ChannelMainActivity.getChannelTag(); 
			// Each finished page ends the client-startup timer while the bookstore tab is active.
			if(LocalMainActivity.getInstance() != null && LocalMainActivity.getInstance().getTabManager() != null && LocalMainActivity.getInstance().getTabManager().isBookstoreTab())
			{
				// 书城加载时间统计
				PerformanceTracker.endTimerWithRange(mParent, "time_startClient");
			}
			
			// 统计页面加载时间
			if (mTimeUmengFlag)
			{
			
				// The bookstore tab ends its own timer. Otherwise the channel tag picks which
				// discovery timer ends; for example, tag "5" ends the listening timer. Tags with
				// no match end no timer.
				if(LocalMainActivity.getInstance() != null && LocalMainActivity.getInstance().getTabManager() != null && LocalMainActivity.getInstance().getTabManager().isBookstoreTab())
				{
					PerformanceTracker.endTimerWithRange(mParent, "time_bookstoreHomeLoad");
				}
				else if(bottomNavigationTabTag != null && !bottomNavigationTabTag.equals("") && mParent != null){
					if("5".equals(bottomNavigationTabTag))
					{							
						PerformanceTracker.endTimerWithRange(mParent, "time_dicovery_listenPageLoad");
					}
					else if ("2".equals(bottomNavigationTabTag)	) {
						PerformanceTracker.endTimerWithRange(mParent, "time_dicovery_cartoonPageLoad");
					}
					else if ("7".equals(bottomNavigationTabTag)	) {
						PerformanceTracker.endTimerWithRange(mParent, "time_dicovery_newspaperPageLoad");
					}
					else if ("3".equals(bottomNavigationTabTag)	) {
						PerformanceTracker.endTimerWithRange(mParent, "time_dicovery_magazinePageLoad");
					}
					else if ("6".equals(bottomNavigationTabTag)	) {
						PerformanceTracker.endTimerWithRange(mParent, "time_dicovery_PicturePageLoad");
					}		
				}
			}
			
			// Hints are hidden for every finished page, error pages included.
			hideLogionLoadingHintView();
			hideLoadingHintView();
			
			// Cookies for URLs containing this host string are stored through
			// AppConfig.saveCookie.
			if (url.contains("books.example")) {
				// 缓存当前cookie	 
				CookieManager cookieManager = CookieManager.getInstance();
				String CookieStr = cookieManager.getCookie(url);
				AppConfig.saveCookie(CookieStr);
			}
			
			// Only a load started by loadUrl and not ended by an error is completed here. After an
			// error, mHasCanceled is true, so the error page's own finish does not reset the title
			// or the timer.
			if (!mHasCanceled) {
				mCompleteData = true;
				pullRefreshFinish(true);
				String title = view.getTitle();

				// An empty title or "about:blank" keeps the previous title.
				if (title != null && !title.equals("") && !title.equals("about:blank")) {
					setTopTitle(title);
				}

				stopTimeoutTimer();
				
				// A successful load drops the reference to the error WebView, unless the portal
				// branch asked to keep it.
				if(mNeedClearView){
					mView = null;
				}
			}
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// The SSL handler is cancelled, so the page over the bad certificate never loads. The
			// bundled error page is shown and the title falls back to the app name.
			mHasCanceled = true;
			mCompleteData = true;
			pullRefreshFinish(false);
			// cancel() refuses the connection. Proceeding would load content over the failing
			// certificate.
			handler.cancel();
			/**
			 * 错误页面的显示
			 */
			mView = view;
			// error.html is read from assets and loaded with its asset path as base URL.
			// onPageStarted then recognizes it and skips the timer.
			String filePath = "file:///android_asset/error.html"; // 错误页面
			String url = "error.html";
			view.loadDataWithBaseURL(filePath, AppConfig.readAssetFile(mParent, url), "text/html",
					"utf-8", null);

			view.setBackgroundColor(mParent.getResources().getColor(R.color.background_color_oct));
			mIsNeedRefresh = true;
			hideLogionLoadingHintView();
			hideLoadingHintView();
			stopTimeoutTimer();
			setTopTitle(AppConfig.getContext().getString(R.string.app_name));
		}

		// stopLoading also calls this after a timeout, with code 0 and null description and URL,
		// so this body must not rely on those arguments.
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Canceled plus complete lets onResume reload, and keeps onResume from showing the
			// loading hint again.
			mHasCanceled = true;
			mCompleteData = true;
			pullRefreshFinish(false);
			
			mView = view;
			String filePath = "file:///android_asset/error.html"; // 错误页面
			String url = "error.html";
			view.loadDataWithBaseURL(filePath, AppConfig.readAssetFile(mParent, url), "text/html",
					"utf-8", null);

			view.setBackgroundColor(mParent.getResources().getColor(R.color.background_color_oct));
			mIsNeedRefresh = true;

			hideLogionLoadingHintView();
			hideLoadingHintView();
			stopTimeoutTimer();
			setTopTitle(AppConfig.getContext().getString(R.string.app_name));
		}
		
		// Some pages count as loaded as soon as a resource URL matching UrlUtil.isPageFinishedUrl
		// loads. That ends the load early, just as onPageFinished would, except that the title is
		// not set.
		@Override
		public void onLoadResource (WebView view, String url) {
			if ( !mHasCanceled && UrlUtil.isPageFinishedUrl(url)) {
				mCompleteData = true;
				pullRefreshFinish(true);
				hideLogionLoadingHintView();
				hideLoadingHintView();
				stopTimeoutTimer();
				mView = null;
			}
		}
	};
	
	/**
	 * Hides the hint only when LocalMainActivity and its tab manager exist, and only for pages not
	 * built from LocalMainActivity.
	 */
	final void hideLoadingHintView(){
		if( (LocalMainActivity.getInstance() != null && LocalMainActivity.getInstance().getTabManager()!= null)  && mLogionLoadingHintView != null){
			if(mIsFromLocalMainActivity == false){
				mLogionLoadingHintView.stop();
				mLogionLoadingHintView.setVisibility(View.GONE);
			}
		}
	}
	
	final void setTopTitle(String titleText){
		try{
			mTitleText = titleText;
			// The title is stored before the listener runs; the listener is passed null. When no
			// listener is set, the NullPointerException is caught, so the title is still stored.
			mNaviListener.onTitleChanged(null);
		} catch(Exception ex){
		}
	}
	
	public String getTopTitle(){
		return mTitleText;
	}
	
	/**
	 * Reads from the map saved by updatePageVariables, so it throws if that method has not run.
	 */
	public String GetBottomNaviTag(){
		return (String )mDataMap.get("BOTTOM_NAVIGATION_VIEW");
	}
	
	final void listenNotice(){
      //Wifi状态取消提示
	    NetworkManager.getInstance();
		// On WiFi the notice is marked as shown without a toast. On other networks the toast
		// appears only if it was never marked before. Either way it is shown at most once.
		if(NetworkManager.getNetworkType() == NetworkType.WIFI){
			ReaderPreferences.setListenNoticeShown();
			ReaderPreferences.commit();
		}else if(ReaderPreferences.isListenNoticeShown()){
			
		}else{
			Toast.makeText(mParent, R.string.toast_first_in_listenbook_channel, Toast.LENGTH_LONG).show();;
			ReaderPreferences.setListenNoticeShown();
			ReaderPreferences.commit();
		}			
	}
	
	/**
	 * 加载URL
	 * @param url
	 */
	public void loadUrl(String url, boolean mIsTimeUmeng) {
		// Does nothing once clear has nulled mWebView or initView failed to create it.
		if (mWebView != null) {
			// Script calls do not arm the timer. For other URLs the timer is armed only if none is
			// pending, so the 45 seconds count from the first load not yet ended.
			if(!url.startsWith("javascript:setClientValue")){
				startTimeoutTimer();
			}
			// Marks a load as in progress, which is what onPageFinished and onLoadResource check
			// before completing it.
			mHasCanceled = false;
			mNeedRefresh = false;
			// Only a non-empty, valid URL replaces mUrl. A script URL passes through here to the
			// WebView without changing mUrl.
			setUrl(url);
			mTimeUmengFlag = mIsTimeUmeng;
			// Forced loads clear the page's session storage through its script and bypass the
			// cache. Normal loads use a cached copy when there is one.
			if (mIsTimeUmeng)
			{
				// 清除缓存	
				mWebView.loadUrl("javascript:clearSessionStorage()");
				mWebView.getSettings().setCacheMode(
						WebSettings.LOAD_NO_CACHE);
			} else {
				mWebView.getSettings().setCacheMode(
						WebSettings.LOAD_CACHE_ELSE_NETWORK);
			}
			
			//统计首页页面的进入
			if(LocalMainActivity.getInstance() != null && LocalMainActivity.getInstance().getTabManager().isBookstoreTab() == true){	
				PerformanceTracker.trackEvent( mParent,"bookstore_enterBookStore");
			}
			// The URL goes to the WebView unchanged, even when setUrl rejected it.
			mWebView.loadUrl(url);
		}
	}

	/**
	 * Links carrying the marker "ftl_isTab=1" stay in this page instead of opening a new screen.
	 */
	final boolean isTabUrl(String url) {
		return url.contains("ftl_isTab=1");
	}

	/**
	 * Synchronized with TimeoutTask and stopTimeoutTimer. A timer that is still pending blocks a
	 * new one, so repeated loads do not stack timeouts.
	 */
	final synchronized void startTimeoutTimer() {
		if (mTimer == null) {
			try{
				mTimer = new Timer();
				mTimeoutTask = new TimeoutTask();
				// A failure to create the timer is caught, which leaves the load running with no
				// timeout.
				mTimer.schedule(mTimeoutTask, TIME_OUT_DELAY);
			} catch (Error e){
				e.getMessage();
			}
			
		}
	}
	
	private Timer mTimer;
	
	/**
	 * Receives four actions: refresh after login or session expiry, newspaper tab URL ready,
	 * personal page bound, and voice search.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			
			if ("WEB_VIEW_REFRESH_ACTIONcom.ophone.reader.ui".equals(action)) {
				// mLoginB means FilterWebView already handled this login, so only the flag is
				// reset.
				if (mWebView.mLoginB) {
					mWebView.mLoginB = false;
				} else if (mWebView.sessionOut) {
					// After a session timeout, the page reloads the URL that FilterWebView
					// recorded as successful, with the cache bypassed.
					mNeedRefresh = true;
					mWebView.sessionOut = false;
					String url = FilterWebView.getSuccessUrl();
					if (url != null && !url.equalsIgnoreCase("")) {
						loadUrl(FilterWebView.getSuccessUrl(),true);
					}
				} else {
					// 对于登录的广播需要进行处理
					mNeedRefresh = true;
					// When logged out, mNeedRefresh stays true, so the next onResume reloads. When
					// logged in, the reload happens now, and loadUrl clears the flag.
					if (LoginHelper2.isLoggedIn()) {
						loadUrl(mUrl,true);
					}
				}
			} else if ("NEWSPAPER_TAB_URL_AVAILABLEcom.ophone.reader.ui".equals(action)) {
				// Fills in the channel URL only when this newspaper page has none yet. The load
				// happens only if one is already in progress; otherwise onResume loads it later.
				if (mIsNewsPaperChannel
						&& (mUrl == null || mUrl.equalsIgnoreCase(""))) {
					setUrl(ChannelUrlManager.getInstance().getChannelUrl(mBottomNavigationTabTag));
					if (!mHasCanceled) {
						loadUrl(mUrl, false);
					}
				}
			} else if ("PERSONAL_PAGE_BIND_BROADCASTcom.ophone.reader.ui".equals(action)) {
				refresh();
			} else if ("VOICESEARCH".equals(action)) {
				// The keyword is URL-encoded before it is appended; a null keyword yields "&kw=null".
				String kw = intent.getStringExtra("KEYWORD");
				String u = intent.getStringExtra("URL");
				// Stops when the address is missing or rejected by FilterWebView.isUrlValide. The
				// search URL is loaded directly into the WebView, bypassing loadUrl and its timer.
				if (TextUtils.isEmpty(u) || !FilterWebView.isUrlValide(u)) {
					return;
				}
				mWebView.loadUrl(u+"&kw="+Uri.encode(kw));	
			}
		}
	};
	
	/**
	 * Synchronized because TimeoutTask reads and clears the same fields on the Timer thread.
	 * Setting mTimer to null is what lets startTimeoutTimer arm a new timer.
	 */
	final synchronized void stopTimeoutTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
		// Also cleared when no timer is pending, so an already posted timeout message is ignored
		// by the handler.
		mTimeoutTask = null;
	}
	
	@Override
	public void refresh() {
		// A refresh restores the default view clearing and allows the personal-space login prompt
		// again. It then reloads with the cache bypassed.
		mNeedClearView = true;

		mShowPersonFailed = false;
		// The bar is shown again only if it is INVISIBLE; a bar in the GONE state stays hidden.
		if( mProgressBar != null  && mProgressBar.getProgressBar().getVisibility() == View.INVISIBLE){
			mProgressBar.getProgressBar().setVisibility(View.VISIBLE);
		}
		loadUrl(mUrl,true);
	}

	@Override
	public void onResume() {
		super.onResume();
		try{
			mWebView.onResume();
		} catch (Exception e){
			e.printStackTrace();
		}
		hideCancelView();
		// A load that completed or failed hides the hint. Otherwise the hint stays up while
		// loading continues.
		if(mCompleteData){
			hideLogionLoadingHintView();
		}else{
			showLogionLoadingHintView();
		}
		// A requested refresh wins and bypasses the cache. Otherwise a page whose last load was
		// canceled or failed reloads cache-first. A page that completed normally is left as it is.
		if (mNeedRefresh) {
			loadUrl(mUrl,true);
		} else if (mHasCanceled) {
			loadUrl(mUrl,false);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		try{
			mWebView.onPause();
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Teardown on destroy is the same as clear.
	 */
	@Override
	public void onDestroy() {
		clear();
	}
	
	@Override
	public void onStop() {
		
	}
	
	public void sendRequest() {

	}

	/**
	 * Records that the back key went down while this page had focus, so a lone key-up does not
	 * trigger the return to the bookshelf.
	 */
	private boolean isKeyDown;
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret = false;
		// A menu key-down opens the main menu and is consumed. The menu key-up goes on to the
		// default handling.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_MENU) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			if(LocalMainActivity.getInstance() != null){
				LocalMainActivity.getInstance().showMenu();
			}
			ret = true;
		}
		else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				isKeyDown = true;
			} else if (event.getAction() == KeyEvent.ACTION_UP) {
				 // Returns to the bookshelf and counts the click only on a key-up after a key-down
				 // seen here. Both back events are consumed, so the WebView's own back history is
				 // never used.
				 if(isKeyDown && LocalMainActivity.getInstance()!=null){
					LocalMainActivity.getInstance().backToBookshelf();
					PerformanceTracker.trackEvent( ObletecApplication.getInstance(), "bookstore_clickBackToBookshelf");
				}	
				isKeyDown = false;
			}
			ret = true;
		} else {
			ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}
	
	
    /**
     * Truncates at the first "&tokenid=". For example, "x?a=1&tokenid=9&b=2" gives "x?a=1", losing
     * the parameters after the token too. An empty or null URL gives null.
     */
    final String getUrlNoToken(String url)
	{
		if (url == null || url.equalsIgnoreCase(""))
		{
			url = null;
		}
		else
		{
			int i = url.indexOf("&tokenid=");

			if (i != -1)
			{
				url = url.substring(0, i);
			}
		}
		
		return url;
	}
	
	/**
	 * After stopping the WebView, this calls the client's onReceivedError directly, so a timeout
	 * shows the same error page, flags and title as a network error. Exceptions are swallowed.
	 */
	public void stopLoading() {
		try{
			// 调用WebView的stopLoading()方法
			if(mWebView != null){
				mWebView.stopLoading();
				
				if (mWebViewClient != null) {
					mWebViewClient.onReceivedError(mWebView, 0,
							null, null);
				}
				
			}
			// UI提示刷新完成
			hideLogionLoadingHintView();
		} catch (Exception e){
			
		}
	}

	final void startUpgradeView(int type){
		// Starts the upgrade screen only if one is not already showing, and passes it the update
		// URL parsed last.
		if(UpgradeDialog.isShowing == false)
		{
			Intent intent = new Intent(mParent, UpgradeDialog.class);
			intent.putExtra(UpgradeDialog.EXTRA_UPGRADE_TYPE, type);
			intent.putExtra("update_url", sendURL);
			mParent.startActivity(intent);	
		}
	}
	
	/**
	 * Handles update-check results, with the result code in arg1. "-1" and "7071" go to the
	 * error-dialog path. "-2" and "7016" dismiss the progress dialog and show a toast. "0" parses
	 * the result. Any other code falls through with no action.
	 */
	private Handler mCheckUpdateHandler = new Handler() {

		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			String resultCode = String.valueOf(message.arg1);
			if (resultCode == null) {
			} else if (!resultCode.equalsIgnoreCase("-1")
					&& !resultCode.equalsIgnoreCase("7071")) {
				if (resultCode.equals("-2")) {
					dismissDialog();
					Toast.makeText(mParent, AppConfig.getErrorMessage(resultCode), Toast.LENGTH_SHORT).show();
				} else if (resultCode.equalsIgnoreCase("7016")) {
					dismissDialog();
					Toast.makeText(mParent,
							getResources().getString(R.string.help_abort_not_have_update),
							Toast.LENGTH_SHORT).show();
				} else if (resultCode.equalsIgnoreCase("0")) {
					// With code "0", obj holds the parsed result. A missing result or a missing
					// update URL just closes the progress dialog.
					AdListResult adListResult = (AdListResult) message.obj;
					if (adListResult == null) {
						dismissDialog();
					} else {
						Register_ClientInfo clientInfo = RequestFactory
								.parseClientInfo(adListResult);
						sendURL = clientInfo.getUpdateUrl();
						if (sendURL == null) {
							dismissDialog();
						} else {
							dismissDialog();
							
							// A recommended upgrade starts the dialog with type 1; any other
							// upgrade uses type 3.
							if (clientInfo.isRecommendUpgrade()) {
								startUpgradeView(1);
							} else {
								startUpgradeView(3);
							}
						}
					}
				}
			} else {
				dismissDialog();
				// A new error dialog is built only when ErrorDialogManager.dismissDialogs returns
				// false. The retry callback shows the progress dialog again and re-sends the check
				// through the presenter.
				if (!ErrorDialogManager.dismissDialogs(null)) {
					ErrorDialogManager adImageLoader = new ErrorDialogManager(mParent);
					adImageLoader.handleErrorStatus(resultCode, new ResendCallback() {
						@Override
						public void resendRequest(boolean resend) {
							if (resend) {
								showProgressDialog();
								mCheckUpdatePresenter.sendRequest((Bundle) null);
							}
						}
					});
				}
			}
		}
	};
	
	final void dismissDialog(){
		if (mProgressAlertDialog != null && mProgressAlertDialog.isDialogShowing()){
			mProgressAlertDialog.dismissDialog();
		}
	}
	
	/**
	 * Creates a new dialog on each call; back cannot dismiss it, so only dismissDialog closes it.
	 */
	final void showProgressDialog(){
		mProgressAlertDialog = new LoadingDialog(mParent,false);
		mProgressAlertDialog.setBackCancelable(false);
		mProgressAlertDialog.showDialog();
	}
	
	private FeedbackAgent mRefreshAgent = new FeedbackAgent() {

		@Override
		public void execute() {
			// Refreshes unless the bookshelf tab is active. This reads LocalMainActivity's
			// instance without a null check, so that instance must exist.
			if(!LocalMainActivity.getInstance().getTabManager().isBookshelfTab()){
				refresh();
			}
		}
		
	};
	
	@Override
	public void pullRefreshStart() {
		// 下拉刷新时进行统计
		String bottomNavigationTabTag = ChannelMainActivity.getChannelTag(); 
		// Picks one timer to start, to be ended later in onPageFinished. The bookstore tab comes
		// first, and any other tab under LocalMainActivity uses the personal-page timer. Channel
		// tags are checked only when LocalMainActivity has no instance.
		if(LocalMainActivity.getInstance() != null && LocalMainActivity.getInstance().getTabManager().isBookstoreTab())
		{
			// 书城首页加载
			PerformanceTracker.startTimer("time_bookstoreHomeLoad");					
		}
		else if (LocalMainActivity.getInstance() != null ){
			// 个人中心页面打开耗时
			PerformanceTracker.startTimer("time_personalPageLoad");						
		} else if(bottomNavigationTabTag != null && !bottomNavigationTabTag.equals("")){
			if("5".equals(bottomNavigationTabTag))
			{							
				PerformanceTracker.startTimer("time_dicovery_listenPageLoad");
			}
			else if ("2".equals(bottomNavigationTabTag)	) {
				PerformanceTracker.startTimer("time_dicovery_cartoonPageLoad");
			}
			else if ("7".equals(bottomNavigationTabTag)	) {
				PerformanceTracker.startTimer("time_dicovery_newspaperPageLoad");
			}
			else if ("3".equals(bottomNavigationTabTag)	) {
				PerformanceTracker.startTimer("time_dicovery_magazinePageLoad");
			}
			else if ("6".equals(bottomNavigationTabTag)	) {
				PerformanceTracker.startTimer("time_dicovery_PicturePageLoad");
			}			
		}
		
		// The pull gesture always ends in a forced reload that bypasses the cache.
		refresh();
	}

	/**
	 * The pull view's refresh animation ends the same way whether the load succeeded or failed.
	 */
	public void pullRefreshFinish(boolean load_success) {
		
		if (mPullRefreshView != null) {
			mPullRefreshView.onRefreshComplete();
		}
	}
	
	/**
	 * 切换到其他标签页面
	 * 
	 */
	@Override
	public void updatePageVariables(HashMap pageVariables) {
		super.updatePageVariables(pageVariables);
		if (mParent == null) {return;}
		// The incoming map is kept and also serves as the lookup key into mTabVariablesMap.
		mDataMap = pageVariables;
		
		mBottomNavigationTabTag = (String) mDataMap.get("BOTTOM_NAVIGATION_VIEW");
		mIsListeningChannel = "5".equals(mBottomNavigationTabTag);
		// With no saved entry, defaults apply: canceled true, so onResume loads; refresh false;
		// and the URL from the channel manager or the "TOP_NAVIGATION_VIEW" variable.
		HashMap variablesMap = (HashMap) mTabVariablesMap.get(mDataMap);
		
		if (null == variablesMap) {
			variablesMap = new HashMap();
			variablesMap.put(VARIABLE_TAG_HAS_CANCELED, true);
			variablesMap.put(VARIABLE_TAG_NEED_REFRESH, false);
			if (mIsNewsPaperChannel) {
				variablesMap.put(VARIABLE_TAG_URL, ChannelUrlManager.getInstance().getChannelUrl(mBottomNavigationTabTag));
			} else {
				variablesMap.put(VARIABLE_TAG_URL, mDataMap.get("TOP_NAVIGATION_VIEW"));
			}
		}
		
		mHasCanceled = ((Boolean) variablesMap.get(VARIABLE_TAG_HAS_CANCELED)).booleanValue();
		mNeedRefresh = ((Boolean) variablesMap.get(VARIABLE_TAG_NEED_REFRESH)).booleanValue();
		// setUrl ignores an empty or invalid URL, so the previous tab's mUrl can remain.
		setUrl((String) variablesMap.get(VARIABLE_TAG_URL));
		
		// A newspaper page with an empty URL asks the channel manager again.
		if ("".equalsIgnoreCase(mUrl) && mIsNewsPaperChannel) {
			setUrl(ChannelUrlManager.getInstance().getChannelUrl(mBottomNavigationTabTag));
		}
	}
	
	/**
	 * 保存当前tab的参数
	 */
	@Override
	public void savePageVariables() {
		super.savePageVariables();
		
		HashMap variablesMap = new HashMap();
		// Canceled is always saved as true, so returning to this tab makes onResume reload it.
		// Only the refresh request carries over from the tab's own state.
		variablesMap.put(VARIABLE_TAG_HAS_CANCELED, true);
		variablesMap.put(VARIABLE_TAG_NEED_REFRESH, mNeedRefresh);
		
		if (mIsNewsPaperChannel) {
			variablesMap.put(VARIABLE_TAG_URL, ChannelUrlManager.getInstance().getChannelUrl(mBottomNavigationTabTag));
		} else {
			variablesMap.put(VARIABLE_TAG_URL, mDataMap.get("TOP_NAVIGATION_VIEW"));
		}
		
		// Keyed by the current page-variable map, which matches the lookup in updatePageVariables.
		mTabVariablesMap.put(mDataMap, variablesMap);
	}
	
	private void startTrackOnEvent(String buttonId, String buttonName) {
		PerformanceTracker.getInstance().trackEventWithLabel(mParent, buttonId, buttonName);
	}
	
	@Override
	public String getFocusTab() {
		return null;
	}

	public void setFocusedTab(String tabId) {

	}

	public void updateTabs(String contentType, String tabId, String title) {

	}

	/**
	 * The listener is told about title changes through setTopTitle; passing null stops the
	 * notifications.
	 */
	public void setOnNavigateListener(NaviListener naviListener) {
		mNaviListener = naviListener;
	}
	
	@Override
	public void clear(){
		// Stops the timer first, so no timeout can fire into a page that is being torn down.
		stopTimeoutTimer();
		
		if (mTimeoutTask != null) {
			mTimeoutTask.cancel();
			mTimeoutTask = null;
		}
		
		// The receiver is nulled after unregistering, so a second clear skips this step. An
		// unregister failure is swallowed.
		if (mBroadcastReceiver != null) {
			try{
				mParent.unregisterReceiver(mBroadcastReceiver);
			}catch(Exception ex)
			{
				new StringBuilder("mainwebpage").append(ex.getMessage());
			}
			mBroadcastReceiver = null;
		}
		
		if (mWebView != null) {
			// The WebView is detached from its parent before it is destroyed. After this, every
			// method that checks for a null mWebView does nothing.
			if (mContentLayout != null) {
				mContentLayout.removeView(mWebView);
			}

			mWebView.removeAllViews();
			mWebView.stopLoading();
			mWebView.destroy();
			
			mWebView = null;
		}
		
		if (mDataMap != null) {
			mDataMap.clear();
			mDataMap = null;
		}
		
		if (mTabVariablesMap != null) {
			mTabVariablesMap.clear();
			mTabVariablesMap = null;
		}

		if (mProgressBar != null) {
			mProgressBar.clear();
		}
		
		if (mListenProgressBar != null) {
			mListenProgressBar.clear();
		}
		
		// The views are released and nulled in order, so a later clear skips them.
		if (mPullRefreshView != null) {
			mPullRefreshView.release();
			mPullRefreshView.setBackgroundDrawable(null);
			mPullRefreshView = null;
		}

		if (mContentLayout != null) {
			mContentLayout.removeAllViews();
			mContentLayout.setBackgroundDrawable(null);
			mContentLayout = null;
		}
		
		mUrl = null;
		mBottomNavigationTabTag = null;
		event = null;
		sendURL = null;
		
		if( mProgressAlertDialog != null )
		{
			mProgressAlertDialog.release();
			mProgressAlertDialog = null;
		}
		
		if( mCheckUpdatePresenter != null )
		{
			mCheckUpdatePresenter.destroy();
			mCheckUpdatePresenter = null;
		}
		mNaviListener = null;
		mTitleText = null;
		
		// Destroys the WebView that showed the error page, if one is still referenced. Exceptions
		// are ignored.
		if ( mView != null)
		{
			try{
				mView.destroy();
				mView = null;
			}catch(Exception ex)
			{
			}
		}
		
		if (mLogionLoadingHintView != null) {
			mLogionLoadingHintView.release();
			mLogionLoadingHintView = null;
		}
		
		// The base class's clear runs last, after this page's own fields are released.
		super.clear();
	}

	/**
	 * 显示进度条
	 */
	public void showProgressBar(){

		// Requires the listening bar, so it works only on pages built with isFromLocalMainActivity
		// true. Progress then goes to the main bar's chrome client.
		mProgressBar.getProgressBar().setVisibility(View.VISIBLE);
		mListenProgressBar.getProgressBar().setVisibility(View.GONE);
		mWebView.setWebChromeClient(mProgressBar.getWebChromeClient());
	}

	/**
	 * 隐藏进度条
	 */
	public void hideProgressBar(){

		// The reverse of showProgressBar: the listening bar becomes visible and receives progress.
		// It has the same requirement.
		mProgressBar.getProgressBar().setVisibility(View.GONE);
		mListenProgressBar.getProgressBar().setVisibility(View.VISIBLE);
		mWebView.setWebChromeClient(mListenProgressBar.getWebChromeClient());
	}

	/**
	 * 获取进度条
	 * @return 进度条
	 */
	public ProgressBarImplBlock getProgressView(){
		// Null unless the page was built from LocalMainActivity.
		return mListenProgressBar;
	}
	
	/**
	 * 获取WebView
	 * @return
	 */
	public WebView getWebView() {
		return mWebView;
	}
	
	/**
	 * 设置URL
	 * @param url
	 */
	public void setUrl(String url) {
		
		// Empty or invalid URLs are ignored, so callers cannot clear mUrl through this method.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		
		if (FilterWebView.isUrlValide(url)) {
			this.mUrl = url;
		}
	}
	
	/**
	 * 显示未登录页面
	 */
	public void setUnloginView(){
		
		// Replaces the whole page with the not-logged-in view. The pull view, progress bar and
		// WebView are detached but kept, so setPersonalView can restore them.
		isPersonalUnLogin = true;
		mUnLoginView = new UnLoginView(mParent, mParent);
		frame.removeAllViews();
		this.removeAllViews();
		this.addView(mUnLoginView);
	}
	
	/**
	 * 显示登录页面
	 */
	public void setPersonalView(){
		
		// Acts only after setUnloginView. It re-adds the pull view and then the progress bar in
		// the same order as initView, so the bar draws on top again.
		if(isPersonalUnLogin){
			isPersonalUnLogin = false;
			frame.removeAllViews();
			this.removeAllViews();
			if (mPullRefreshView != null) {
				frame.addView(mPullRefreshView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				frame.addView(mProgressBar.getProgressBar(), FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				this.addView(frame);
			    
				mPullRefreshView.requestFocus();
				mPullRefreshView.setFocusableInTouchMode(true);
			}
			
		}
	}

	/** Told when the page's title changes (null: the page's own title). */
	public interface NaviListener {
		void onTitleChanged(String title);
	}
}
