/*
 * Shows a share page in a web view, under a bar with back, forward and refresh buttons and with a
 * progress bar over the page. The share URL depends on the server mode, and it is opened with a
 * UTF-8 POST body built from the intent extras. The WebViewClient handles each link: sms links go
 * to the messaging app, tel links are dropped, and other links go through loadUrl. Errors, SSL
 * errors and the 45-second timeout all replace the page with the bundled error.html. The timeout
 * timer is shared state: page starts and loadUrl arm it, and finishes, errors, selected resources
 * and onDestroy stop it. A broadcast receiver, registered in initData and unregistered in
 * onDestroy, refreshes the page, and the back key is handled on key up.
 */
package com.obletec.bplusc.web;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.reader.ui.ThemeUtil;
import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.util.UrlConstants;
import com.obletec.bplusc.util.UrlUtil;
import com.obletec.bplusc.web.controls.ProgressBarImplBlock;
import com.obletec.bplusc.web.controls.WebViewBarImplBlock;
import com.renvilia.reader.ui.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.util.EncodingUtils;

/**
 * 显示分享页面的站点内容
 */
public class ShareWebPage extends SupportActivity{
	
	/**
	 * Set in onCreate, cleared in onDestroy and returned by Instance(), so it is null while no
	 * instance is alive.
	 */
	private static ShareWebPage mSelf; // self object.
	
	JSWebView mWebView;
	WebViewBarImplBlock mWebViewBar; // include back, forward and refresh button.
	ProgressBarImplBlock mProgressBar; // page loading progress bar.
	private LinearLayout mPageContentLayout; // page layout
	private Timer mTimer;
	private TimeoutTask mTimeoutTask;
	/**
	 * In milliseconds: 45000 ms is 45 s before the error page replaces a load that has not
	 * finished.
	 */
	private final int TIME_OUT_DELAY = 45000;
	/**
	 * POST body that getIntentData and initView extend, e.g.
	 * "backurl=client&shareurl=<encoded>&revisable=1".
	 */
	private String data = "backurl=client";
	
	private String mSharePageURL;
	
	private boolean mIsKeyDown = false;
	
    /**
     * Becomes true when any page other than the error page finishes; while it is false, the back
     * key closes the activity.
     */
    boolean mHasEverSucceeded = false;
    
    WebViewClient mWebViewClient = new WebViewClient()
	{
    	@Override
    	public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
    		// The text after "sms:" is reused with the smsto scheme, e.g. "sms:5551234" becomes
    		// "smsto:5551234" for ACTION_SENDTO; if no app handles it, the exception is only
    		// logged.
    		if(url.startsWith("sms:"))
    		{
    			String urlTel = url.substring(url.indexOf("sms:") + 4);
    			Uri uri = Uri.parse("smsto:" + urlTel);
    			Intent smsIntent = new Intent(Intent.ACTION_SENDTO, uri);
    			try {
    				startActivity(smsIntent);
    			} catch (ActivityNotFoundException e) {
    				e.printStackTrace();
    			}
    		}
    		else if(url.startsWith("tel:"))//如果是电话的处理
    		{
    			// tel links are consumed and nothing is opened.
    			return true;
    		} 
    		else if (url.contains("http://m.portal.example"))
    		{
    			// Links containing this portal address are not followed; the bundled error page is
    			// shown instead.
    			String errorHtmlData = AppConfig.readAssetText(ShareWebPage.this, "error.html");
    			view.loadDataWithBaseURL("file:///android_asset/error.html", errorHtmlData, "text/html", "utf-8", null);
    		}
    		else
    		{
    			// Loads through the activity, allowing the cache and arming the timeout; returning
    			// true stops the WebView from also loading the URL itself.
    			ShareWebPage.this.loadUrl(url, false);
    		}
			return true;
		}
    	
    	@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
    	{
    		mProgressBar.startLoad();
    		
    		// An about:blank load closes the activity; any other load arms the timer, which does
    		// nothing if a timer is already running.
    		if (url.contains("about:blank")){
    			ShareWebPage.this.finish();
    		} else {
    			ShareWebPage.this.startTimeoutTimer();
    		}
		}
    	
    	@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
    	{
    		// Refuses the page with the bad certificate, then shows the error page in its place.
    		handler.cancel();
    		String errorHtmlData = AppConfig.readAssetText(ShareWebPage.this, "error.html");
    		view.loadDataWithBaseURL("file:///android_asset/error.html", errorHtmlData, "text/html", "utf-8", null);
    		view.setBackgroundColor(ShareWebPage.this.getResources().getColor(R.color.background_color_oct));
    		ShareWebPage.this.stopTimeoutTimer();
		}
    	
    	@Override
		public void onReceivedError(WebView view, int errorCode, String description,
				String failingUrl)
    	{
    		String errorHtmlData = AppConfig.readAssetText(ShareWebPage.this, "error.html");
    		view.loadDataWithBaseURL("file:///android_asset/error.html", errorHtmlData, "text/html", "utf-8", null);
    		view.setBackgroundColor(ShareWebPage.this.getResources().getColor(R.color.background_color_oct));
    		ShareWebPage.this.stopTimeoutTimer();
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{    
			// Finishing the error page itself does not count as success; a null URL does count.
			if (url == null || !url.startsWith("file:///android_asset/error.html")) {
				mHasEverSucceeded = true;
			}
			ShareWebPage.this.stopTimeoutTimer();
			// After every load, the back and forward buttons' images and enabled state are synced
			// with the web view's history.
			if (view.canGoBack()) {
				mWebViewBar.getBack().setBackgroundDrawable(ThemeUtil.getDrawable(R.drawable.browser_button_left_normal));
				mWebViewBar.setBackable(true);
			} else {
				mWebViewBar.getBack().setBackgroundDrawable(ThemeUtil.getDrawable(R.drawable.browser_button_left_none));
				mWebViewBar.setBackable(false);
			}
			
			if (view.canGoForward()) {
				mWebViewBar.getForward().setBackgroundDrawable(ThemeUtil.getDrawable(R.drawable.browser_button_right_normal));
				mWebViewBar.setForwardable(true);
			} else {
				mWebViewBar.getForward().setBackgroundDrawable(ThemeUtil.getDrawable(R.drawable.browser_button_right_none));
				mWebViewBar.setForwardable(false);
			}
		}
		
		@Override
		public void onLoadResource(WebView view, String url)
    	{
    		// UrlUtil decides which loaded resources are enough to consider the page alive.
    		if (UrlUtil.shouldStopTimeout(url))
    		{
    			ShareWebPage.this.stopTimeoutTimer();
    		}
    	}
	};
    
	@Override
    protected void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 无标题设置,需要在onCreate中进行放置 
        super.onCreate(savedInstanceState);
        // initData must run before initView, because initView posts the URL and body that initData
        // prepares.
        mSelf = this;
        initData();
        initView();
	}
	
	/******************************************************************************************
	 * Function: initData
	 * Description: 初始化数据
	 ******************************************************************************************/
	private void initData()
	{
		getIntentData();
		
		if (AppConfig.serverMode == AppConfig.ServerMode.PRIMARY)
		{
			mSharePageURL = UrlConstants.SHARE_PAGE_URL;
		}
		else
		{
			mSharePageURL = "http://203.0.113.10/sns/wap/p/myspace/commonShare.jsp?layout=2";
		}
		
		// 注册广播
		IntentFilter additionalIntentFilter = new IntentFilter(
				"WEB_VIEW_REFRESH_ACTIONcom.ophone.reader.ui");
		// The receiver stays registered until onDestroy; this action string must match the one
		// checked in onReceive.
		registerReceiver(mReceiver, additionalIntentFilter);
	}
	private void getIntentData()
	{
		Intent intent = getIntent();
		// Each extra is added only when it is non-null and non-empty, with its value URL-encoded.
		if(intent.getStringExtra("SHARE_CONTENT_SHARE_URL") != null
				&& intent.getStringExtra("SHARE_CONTENT_SHARE_URL").length() > 0)
		{
			data += ("&shareurl=" + encodeValue(intent.getStringExtra("SHARE_CONTENT_SHARE_URL")));
		}
		if(intent.getStringExtra("SHARE_CONTENT_PIC_URL") != null
				&& intent.getStringExtra("SHARE_CONTENT_PIC_URL").length() > 0)
		{
			data += ("&picurl=" + encodeValue(intent.getStringExtra("SHARE_CONTENT_PIC_URL")));
		}
		if(intent.getStringExtra("SHARE_CONTENT_SR") != null
				&& intent.getStringExtra("SHARE_CONTENT_SR").length() > 0)
		{
			data += ("&sr=" + encodeValue(intent.getStringExtra("SHARE_CONTENT_SR")));
		}
		if(intent.getStringExtra("SET_COMMENT_IDS") != null)
		{
			intent.getStringExtra("SET_COMMENT_IDS").length();
		}
	}

	/**
	 * Encodes a value as UTF-8 form data, e.g. "a b&c" becomes "a+b%26c"; if the encoding is
	 * unsupported, the raw value is returned.
	 */
	private static String encodeValue(String value)
	{
		try {
			return URLEncoder.encode(value, "utf-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
    
  	/***
  	 * 
  	 * Function: initView Description: 初始化页面
  	 *
  	 */
	private void initView()
	{
		mPageContentLayout = new LinearLayout(this);
		mPageContentLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mPageContentLayout.setOrientation(LinearLayout.VERTICAL);
		mPageContentLayout.setBackgroundResource(R.color.BS_Page_Background);
		mWebView = new JSWebView(this);
		mWebView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mWebView.setBackgroundColor(ThemeUtil.getColor(R.color.background_color_oct));
		mWebView.setWebViewClient(mWebViewClient);
		
		// 导航条
		mWebViewBar = new WebViewBarImplBlock(this, mWebView);
		// 进度条
		mProgressBar = new ProgressBarImplBlock(this, mWebView);
		
		FrameLayout frameLayout = new FrameLayout(this);
		frameLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		frameLayout.addView(mWebView);
		frameLayout.addView(mProgressBar.getProgressBar());
		
		mPageContentLayout.addView(mWebViewBar.getWebViewBar());
		mPageContentLayout.addView(frameLayout);
		
		setContentView(mPageContentLayout);
		// The URL goes through AppConfig.processUrl, and "&revisable=1" is always appended last
		// before the body is sent as UTF-8 bytes.
		mSharePageURL = AppConfig.processUrl(mSharePageURL);
		data += ("&revisable=1");
		mWebView.postUrl(mSharePageURL, EncodingUtils.getBytes(data, "utf-8"));
	}
	
	/**
	 * 使用webview进行加载url
	 */
	final void loadUrl(String url, boolean bClearCaches)
	{
		// Does nothing once onDestroy has set mWebView to null.
		if(null != mWebView)
		{
			startTimeoutTimer();
			// true forces a network load (LOAD_NO_CACHE); false serves cached content when it is
			// available.
			if (bClearCaches) {
				mWebView.getSettings().setCacheMode(
						android.webkit.WebSettings.LOAD_NO_CACHE);
			} else {
				mWebView.getSettings().setCacheMode(
						android.webkit.WebSettings.LOAD_CACHE_ELSE_NETWORK);
			}
			mWebView.loadUrl(url);
		}
	}
	
	/**启动超时定时器*/
    final void startTimeoutTimer()
    {
    	// Only one timer runs at a time, so calling this while a timer is pending does not restart
    	// the 45-second count.
    	if (null == mTimer)
    	{
    		mTimer = new Timer();
    		mTimeoutTask = new TimeoutTask();
    		mTimer.schedule(mTimeoutTask, TIME_OUT_DELAY);
    	}
    }
    
	/**停止超时定时器*/
    final synchronized void stopTimeoutTimer()
    {
    	if (null !=mTimer)
    	{
    		// A cancelled Timer cannot be reused, so it is dropped; the next start then builds a
    		// new one.
    		mTimer.cancel();
    		mTimer.purge();
    		mTimer = null;
    	}
    }
    
    @Override
    protected void onResume()
    {
    	super.onResume();
		try {
			mWebView.onResume();// 恢复网页
		} catch (Exception e) {
			e.printStackTrace();
		}

    }
    
    @Override
    protected void onPause(){
    	super.onPause();
		try {
			mWebView.onPause();// 暂停网页中正在播放的视频
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    @Override
    protected void onDestroy()
    {
    	super.onDestroy();
    	// Matches the registration in initData; stopping the timer keeps it from firing after
    	// teardown.
    	unregisterReceiver(mReceiver);
		stopTimeoutTimer();
        if (null != mWebView) {
        	// 清理网页缓存
    		JSWebView.clearHTTPCache();
    		
        	mWebView.stopLoading();
        	mWebView.destroy();
        	mWebView = null;
        }
    	mSelf = null;
    }
    
    /**获取ShareWebPage对象自身*/
    public static ShareWebPage Instance()
    {
    	return mSelf;
    }
    
    private BroadcastReceiver mReceiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			if ("WEB_VIEW_REFRESH_ACTIONcom.ophone.reader.ui"
					.equals(intent.getAction()))
			{
				// A pending login flag is consumed without a reload; on session timeout, cookies
				// are cleared and the success URL is loaded bypassing the cache if it is
				// non-empty; otherwise the page is reloaded.
				if (mWebView.mLoginB)
				{
					mWebView.mLoginB = false;
				}
				else if (mWebView.sessionOut)
				{
					mWebView.sessionOut = false;
					if ((JSWebView.getSuccessUrl() != null)
							&& !JSWebView.getSuccessUrl().equalsIgnoreCase(""))
					{
					mWebView.clearCookies(ShareWebPage.this);
					ShareWebPage.this.loadUrl(JSWebView.getSuccessUrl(), true);
					}
				}
				else
				{
					mWebView.reload();
				}
			}
		}
	};
	
	private class TimeoutTask extends TimerTask{
		@Override
		public void run(){
			// Runs on the timer thread, so it only posts a message; the Handler updates the web
			// view on the thread it was created on.
			mTimeoutHandler.sendEmptyMessage(0);
			ShareWebPage.this.stopTimeoutTimer();
		}
	}
	
	private Handler mTimeoutHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			String errorHtmlData = AppConfig.readAssetText(ShareWebPage.this, "error.html");
			// The timeout can arrive after onDestroy has cleared the web view.
			if (null != mWebView) {
				mWebView.loadDataWithBaseURL("file:///android_asset/error.html", errorHtmlData, "text/html", "utf-8", null);
				mWebView.setBackgroundColor(ShareWebPage.this.getResources().getColor(R.color.background_color_oct));
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		// Menu is consumed with no action; back only records the press, and the real work happens
		// in onKeyUp.
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_MENU:
			break;
		case KeyEvent.KEYCODE_BACK:
			mIsKeyDown = true;
			break;

		default:
			return super.onKeyDown(keyCode, event);
		}

		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			// Acts only on a back press whose key-down this activity saw.
			if (mIsKeyDown)
			{
				mIsKeyDown = false;
				// When offline, or when no real page has loaded yet, the activity is closed.
				if (!NetworkManager.getInstance().isConnected())
				{
					this.finish();
				}

				if (mHasEverSucceeded == false)
				{
					this.finish();
				}

				// Fetches a script's text from the web view by name and runs it in the current
				// page through a javascript: URL.
				String url = mWebView.getJavaScript("c2b_pressGoBack.js");
				mWebView.loadUrl("javascript:" + url);

			}

		}
		else
		{
			return super.onKeyUp(keyCode, event);

		}
		return true;

	}
}
