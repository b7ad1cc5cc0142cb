/*
 * Hosts one web page in a full-screen activity, taking its start address from the URL intent
 * extra. Loads go through loadUrl, which arms a single 45-second timer, picks the cache mode and
 * shows the loading hint. The WebViewClient callbacks then settle each load as success or failure:
 * success comes from onPageFinished or from an end-marker resource in onLoadResource, while SSL
 * and load errors show the bundled error page and, like the timer, mark the load canceled. The
 * shared flags mHasCanceled and mHasEverSucceeded decide whether onResume reloads and whether back
 * closes the activity.
 */
package com.obletec.bplusc.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.util.UrlUtil;
import com.obletec.bplusc.login.FeedbackAgent;
import com.obletec.bplusc.reader.ui.ColorUtils;
import com.obletec.bplusc.reader.ui.CommentIssue;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshListener;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshView;
import com.obletec.bplusc.view.LogionLoadingHintView;
import com.obletec.bplusc.web.controls.ProgressBarImplBlock;
import com.neusoft.track.util.Logger;
import com.renvilia.reader.ui.R;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

public class NewsstandWebPage extends SupportActivity implements PullRefreshListener{
	Context mContext = null;
	FilterWebView mWebView;
	String mUrl;
	ProgressBarImplBlock mProgressBar;
    LogionLoadingHintView mLogionLoadingHintView;
    private FrameLayout frame;
	private FrameLayout mPageContentLayout ;
	private Timer mTimer;

	/**
	 * Milliseconds before a started load counts as timed out: 45000 ms is 45 seconds.
	 */
	private final int TIME_OUT_DELAY = 45000;
	/**
	 * Runs on the Timer's own thread, so it only posts a message to mTimeoutHandler, which applies
	 * the timeout flags on the thread that created that handler, then drops the timer so a later
	 * load can arm a new one.
	 */
	private class TimeoutTask extends TimerTask {
		@Override
		public void run() {
			mTimeoutHandler.sendEmptyMessage(0);
			stopTimeoutTimer();
		}
	}
	private TimeoutTask mTimeoutTask;
	private boolean mIsKeyDown = false;
	/**
	 * Starts true so the first onResume, with no load yet run, takes the mHasCanceled branch and
	 * loads mUrl in cache-first mode; loadUrl clears it and the error and timeout paths set it
	 * again.
	 */
	boolean mHasCanceled = true;
	private boolean mNeedRefresh = false;
	String mTitleText;
    /**
     * Reset to false by every error and by the timeout, so it follows the latest load rather than
     * any past one; back handling finishes the activity while it is false.
     */
    boolean mHasEverSucceeded = false;// WEBVIEW是否有成功加载过
	private PullRefreshView mPullRefreshView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before setContentView sets the content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_simple_page_layout);
		mContext = this;
		
		// initData can call finish when the URL extra is missing, yet onCreate still builds the
		// views, since finish takes effect only after onCreate returns.
		initData();
		initView();
		
        try {
        	// The menu-key flag is looked up by reflection so the code still runs where the
        	// platform lacks that constant; both lookup failures are ignored and the window is
        	// left unchanged.
        	Field field = android.view.WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY");  
        	int value = field.getInt(null);
        	getWindow().addFlags(value);
        }catch (NoSuchFieldException e) {
		}catch (IllegalAccessException e) {
		}
	}
	
	private void initData() {
		// 获取相关的 intent 参数
		getIntentData();
	}
	
	private void getIntentData() {
		Intent intent = getIntent();

		// An empty extra fails the length test just like a missing one, and both lead to finish.
		if ((intent.getStringExtra("URL") != null) && (intent.getStringExtra("URL").length() > 0)) {
			mUrl = intent.getStringExtra("URL");
		} else {
			finish();
		}
	}
    
	private void initView(){
		setTitleBarBookStoreVisibility(View.VISIBLE);
		setTitleBarSearchVisibility(View.VISIBLE);
		
		mPageContentLayout = (FrameLayout) findViewById(R.id.simple_page_content_frameLayout);
		mWebView = new FilterWebView(this)
		{
	    };
	    mWebView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	    mWebView.setBackgroundColor(ColorUtils.getColor(R.color.background_color_oct));
	    mWebView.setWebViewClient(mWebViewClient); 
	    
	    // The WebView sits in wrapper, wrapper in the pull-to-refresh view, and that view plus the
	    // progress bar stack in frame, which is added before the loading hint so the hint draws on
	    // top.
	    FrameLayout wrapper = new FrameLayout(NewsstandWebPage.this);
	    wrapper.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mProgressBar = new ProgressBarImplBlock(this, mWebView);
        wrapper.addView(mWebView);
          
	    mPullRefreshView = new PullRefreshView(this, wrapper, mWebView, this);
	    frame = new FrameLayout(NewsstandWebPage.this);
	    frame.addView(mPullRefreshView,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
	    frame.addView(mProgressBar.getProgressBar(),LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
	    
        mLogionLoadingHintView = (LogionLoadingHintView) LayoutInflater.from(this).inflate(R.layout.logion_loading_data_hint, null);
        
        mPageContentLayout.addView(frame);
        mPageContentLayout.addView(mLogionLoadingHintView);

	}
	
	@Override
	public void onBackClickListener() {
		// Finishes the activity when the network is down or no load has succeeded; the page's
		// go-back script, read through getJavaScript, is then injected as a javascript: URL.
		if (!NetworkManager.getInstance().isNetworkAvailable()) {
			finish();
		}
		
		if (!mHasEverSucceeded) {
			finish();
		}
		String js = mWebView.getJavaScript("c2b_pressGoBack.js");
		mWebView.loadUrl("javascript:" + js);
		
	}

    /**
     * Arms the timeout and marks the load live, but records url as mUrl only when
     * FilterWebView.isUrlValide accepts it, while the WebView loads url either way. bForce chooses
     * a no-cache load, preceded by the page's clearSessionStorage call, over cache-first loading;
     * the mode stays in the WebView settings for later loads.
     */
    final void loadUrl(String url, boolean bForce) {
        if (mWebView != null) {
            // 启动超时计时器
        	startTimeoutTimer();
            
            // 设置相应的参数
            mHasCanceled = false;
            mNeedRefresh = false;
            
            // 正常进行页面加载
            if (FilterWebView.isUrlValide(url)) {
            	mUrl = url;
            }
            
            if (bForce) {
				// 先调用页面的清理函数
				mWebView.loadUrl("javascript:clearSessionStorage()");
				
				// 需要刷新页面，不要使用当前页面缓存内容
				mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			} else {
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
     * Reloads the last recorded address with the cache bypassed; pull-to-refresh uses this.
     */
    final void refresh() {
        loadUrl(mUrl, true);
    }
    
    // 隐藏中间的loading的提示画面
    final void hideLogionLoadingHintView() {
		if (mLogionLoadingHintView != null) {
			mLogionLoadingHintView.stop();
			mLogionLoadingHintView.setVisibility(View.GONE);
		}
    }
    
    /**
     * A timer is armed only when none exists, so a new load while one is pending keeps the earlier
     * deadline rather than restarting the 45 seconds.
     */
    final void startTimeoutTimer() {
        if (mTimer == null) {
            mTimer = new Timer();

            mTimeoutTask = new TimeoutTask();
			mTimer.schedule(mTimeoutTask, TIME_OUT_DELAY);
		}
    }
    
    /**
     * Synchronized because both the main thread and TimeoutTask on the timer thread call it;
     * nulling mTimer lets startTimeoutTimer create a fresh Timer, since a cancelled Timer cannot
     * schedule again.
     */
    final synchronized void stopTimeoutTimer() {
        if(mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }
    
	@Override
	protected void onResume()
    {
        super.onResume();
        // Exceptions from the WebView's resume are printed and swallowed so the reload checks
        // below still run.
        try {
            mWebView.onResume();
        } catch (Exception e) {
        	e.printStackTrace();
        }
        
        // 检查是否需要刷行页面
        if (mNeedRefresh) {
            loadUrl(mUrl, true);
        } else if(mHasCanceled)
        {
        	loadUrl(mUrl, false);
        }
    }
	
    @Override
    protected void onPause() 
    {
        super.onPause();
        try {
            mWebView.onPause();
        } catch (Exception e) {
        	e.printStackTrace();
        }

    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // 停止相关的TIMER
        stopTimeoutTimer();
               
        // The HTTP cache is cleared before the WebView is destroyed; nulling mWebView makes any
        // later loadUrl call do nothing.
        JSWebView.clearHTTPCache();
        
       	mWebView.stopLoading();
       	mWebView.destroy();
       	mWebView = null;
    }
    
    WebViewClient mWebViewClient = new WebViewClient() {
    	@Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
    		// Returning true for every URL keeps the WebView from navigating by itself. An sms:
    		// link becomes an smsto: send intent with the rest of the URL, so sms:12345 gives
    		// smsto:12345; tel: links get no action; an address containing the portal string gets
    		// the error page; anything else goes through loadUrl cache-first.
    		if(url.startsWith("sms:")){
    			Uri uri = Uri.parse( "smsto:"+url.substring(url.indexOf("sms:")+4));  
    			Intent mIntent = new Intent( Intent.ACTION_SENDTO, uri );  
    			startActivity( mIntent ); 
    		}else if(!url.startsWith("tel:")){
                if(url.contains("http://m.portal.example")){
                    String html = AppConfig.readAssetFile(NewsstandWebPage.this, "error.html");
                    view.loadDataWithBaseURL("file:///android_asset/error.html", html, "text/html", "utf-8",null);
                }else{
                	loadUrl(url, false);
                }
    		}
 
            return true;
        }
    	
    	@Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
	    	// Reaching about:blank closes the activity before the timer is armed; only URLs
	    	// containing http are saved as mUrl, so the error page's file address never replaces
	    	// the address onResume retries.
	    	mProgressBar.startLoad();

            // 显示loading提示画面
			if (mLogionLoadingHintView != null) {
				mLogionLoadingHintView.start();
				mLogionLoadingHintView.setVisibility(View.VISIBLE);
			}

			// 如果当前访问的地址是“about:blank”的话，则直接关闭当前阅读页面
			if (url.contains("about:blank")) {
				finish();
				return;
			}

            // 在每次开始load页面的时候，都将当前的URL保存一下
			if (url.contains("http")) {
				mUrl = url;
			}

			// 启动相关的读取时间计时器
			startTimeoutTimer();
		}
    	
        @Override
        public void onPageFinished(WebView view, String url) {
        	// 如果上游没有明确告诉我们END或者ERROR的话，我们会认为这是正确返回的
    		if (!mHasCanceled) {
                // 通过判定是否END来判定当前网站是否是可用的
            	mHasEverSucceeded = true;
            	// A finish while mHasCanceled is false counts as success: the title is used unless
            	// empty or about:blank, and the hint and timer are cleared. After an error or
            	// timeout the flag is true, so the finish only closes the refresh and hides the
            	// hint.
            	pullRefreshFinish(true);

            	mTitleText = view.getTitle();
				if (mTitleText != null && !mTitleText.equals("") && !mTitleText.equals("about:blank")) {
					setTitleBarText(mTitleText);
					Logger.debug("Liwen", "setTitle : " + this.getClass());
				}

				// 隐藏loading canvas
	            hideLogionLoadingHintView();
			
	            // 停止相关的TIMEOUT TIMER
				stopTimeoutTimer();
			} else {
				pullRefreshFinish(false);
				hideLogionLoadingHintView();
			}
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// 证书校验失败时取消加载
			handler.cancel();
			
			// 设置相关的错误标志位
			mHasCanceled = true;
			// Cancelling the handler stops the load over the failed certificate; the remaining
			// steps match onReceivedError.
			mHasEverSucceeded = false;
			pullRefreshFinish(false);

			String html = AppConfig.readAssetFile(NewsstandWebPage.this, "error.html");
			view.loadDataWithBaseURL("file:///android_asset/error.html", html, "text/html", "utf-8",null);
            view.setBackgroundColor(getResources().getColor(R.color.background_color_oct));
            
			// 隐藏loading canvas
            hideLogionLoadingHintView();
		
			// 停止相关的TIMEOUT TIMER
			stopTimeoutTimer();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// 设置相关的错误标志位
			mHasCanceled = true;
			// The flags are set before the error page is loaded, so that page's own onPageFinished
			// takes the failure branch.
			mHasEverSucceeded = false;
			pullRefreshFinish(false);
			
			String html = AppConfig.readAssetFile(NewsstandWebPage.this, "error.html");
			view.loadDataWithBaseURL("file:///android_asset/error.html", html, "text/html", "utf-8", null);
            view.setBackgroundColor(getResources().getColor(R.color.background_color_oct));
            
            // 隐藏loading canvas
            hideLogionLoadingHintView();
		
			// 停止相关的TIMEOUT TIMER
			stopTimeoutTimer();
		}
        
        @Override
        public void onLoadResource(WebView view, String url) {
        	
        	// 如果上游没有明确告诉我们END或者ERROR的话，我们会认为这是正确返回的
    		if (!mHasCanceled && UrlUtil.isPageEndResource(url)) {
                // 通过判定是否END来判定当前网站是否是可用的
        		mHasEverSucceeded = true;
            	// The first resource that UrlUtil.isPageEndResource accepts while the load is live
            	// marks success, with the steps of onPageFinished except the title.
            	pullRefreshFinish(true);

				// 隐藏loading canvas
            	hideLogionLoadingHintView();
			
	            // 停止相关的TIMEOUT TIMER
            	stopTimeoutTimer();
			}
        }
    };
    
    // 页面加载超时的处理
    private Handler mTimeoutHandler = new Handler() {
        // Handles the message from TimeoutTask by only marking the load canceled and failed, so a
        // late onPageFinished takes the failure branch and onResume retries.
        @Override
        public void handleMessage(Message msg) {
        	// 设置相关的错误标志位
        	mHasCanceled = true;
        	mHasEverSucceeded = false;
        }
    };
    
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
    	if(event.getKeyCode() == KeyEvent.KEYCODE_MENU){
    		event.getAction();
    	}
		return super.dispatchKeyEvent(event);
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back is consumed on key down and only remembered in mIsKeyDown, so its action runs on
    	// key up; call, end-call and all other keys go to the superclass.
    	boolean ret = false;
    	
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
        	mIsKeyDown = true;
        	ret = true;
            break;
        case KeyEvent.KEYCODE_CALL:
        	ret = false;
            break;
        case KeyEvent.KEYCODE_ENDCALL:
        	ret = false;
        	break;
        default:
            break;
        }

        if (!ret) {
            ret = super.onKeyDown(keyCode, event);
        }
        
        return ret;
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
    	boolean ret = true;

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
        	// Requiring the matching key down ignores a back release whose press went elsewhere;
        	// the steps then match onBackClickListener, and back releases always return true.
        	if (mIsKeyDown == true) {
        		mIsKeyDown = false;
        		
				if (!NetworkManager.getInstance().isNetworkAvailable()) {
					finish();
				}

				if (!mHasEverSucceeded) {
					finish();
				}
				String js = mWebView.getJavaScript("c2b_pressGoBack.js");
				mWebView.loadUrl("javascript:" + js);
			}
        } else {
            ret = super.onKeyUp(keyCode, event);
        }
        
        return ret;
    } 
    
	private FeedbackAgent mFeedbackAgent = new FeedbackAgent() {
		@Override
		public void execute() {
			Intent intent = new Intent(mContext, CommentIssue.class);
			mContext.startActivity(intent);
		}
	};

	/**
	 * Called by PullRefreshView on a pull gesture; starts a no-cache reload of mUrl.
	 */
	@Override
	public void pullRefreshStart() {
		refresh();
	}
	/**
	 * Closes the pull indicator; each success and failure path in the client calls it.
	 */
	public void pullRefreshFinish(boolean isSuccess) {
		if (mPullRefreshView != null) {
			mPullRefreshView.onRefreshComplete();
		}
	}

}
