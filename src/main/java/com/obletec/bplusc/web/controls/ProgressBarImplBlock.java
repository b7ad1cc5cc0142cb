/*
 * Shows a browser progress bar for a web view, blending the page's real progress with a simulated
 * value that a timer advances. The chrome client installed on the web view records real progress
 * and starts the timer. Each timer tick posts to a handler bound to the constructing thread, which
 * raises the simulated value, draws it and hides the bar once it reaches 100. clear cancels the
 * timer and drops every reference.
 */
package com.obletec.bplusc.web.controls;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.renvilia.reader.ui.R;

import java.util.Timer;
import java.util.TimerTask;

/** 
 * ProgressBar 控件的实现
 *
 */
public class ProgressBarImplBlock {
    final private static String TAG = "ProgressBarImplBlock";

    /** ProgressBar 所在布局 */
    protected LinearLayout mLinearLayout;
    /** ProgressBar 控件 */
    protected ProgressBar mProgressBar;
    /** 当前activity引用 */
    protected Context mContext;
    /** 布局加载器 */
    protected LayoutInflater mInflater;
    /** 设置Progress的webview */
    protected WebView mWebView;
    
    /** 默认的progress位置，让用户感觉有加载动画 */
    private final int DEFAULT_PROGRESS = 5;
    /** 设置的webChromeClient */
    public WebChromeClient mWebChromeClient;
    /** 用于记录虚拟的progress值 */
    int virtualProcess = 0;
    /** 实际加载的progress值 */
    int actualProgress = 0;
    Timer mTimer = null;
    /** 设置Progress值的Handler */
    Handler mHandler = null;
    
	/**
	 * Any exception or error during setup is swallowed; with a null web view the exception ends
	 * initView before mHandler is created, so later timer ticks post nothing.
	 */
	public ProgressBarImplBlock(Context context, WebView webView)
    {
		try
		{
			this.mContext = context;
			// Get the layout inflater
			this.mInflater =(LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.mWebView = webView;
			initView();
		}
		catch(Exception e)
		{
			// 初始化失败时忽略
		}
		catch(Error e)
		{
			// 初始化失败时忽略
		}
    }
    
    private void initView(){
    	// Bind the progress bar
    	try {
    		mLinearLayout = (LinearLayout)mInflater.inflate(R.layout.webview_progress_bar, null);
		} catch (Exception e) {
		}

    	if (mLinearLayout != null)
    	{
        	mProgressBar = (ProgressBar)mLinearLayout.findViewById(R.id.webview_progress_bar);
        	mProgressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.browser_progress));
    	}
    	
    	mWebChromeClient = new WebChromeClient(){
    		// Below 90 a new animation starts only when none is running, which a simulated value
    		// of 0 signals; exactly 100 sends one handler step; 90 to 99 go straight to the bar,
    		// where the next tick may overwrite them.
    		public void onProgressChanged(final WebView view, int newProgress) {
				actualProgress = newProgress;
				if (newProgress < 90)
				{
					if (virtualProcess == 0)
					{
						try {
							setProgress();
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				}
				else if (newProgress == 100)
				{
					Message msg = new Message();
					msg.what = 0;
					if (mHandler != null)
						mHandler.sendMessage(msg);
				}
				else {
					if (mProgressBar != null)
						mProgressBar.setProgress(newProgress);
				}
            }
    	};
		mWebView.setWebChromeClient(mWebChromeClient);

    	mHandler = new Handler() {
    		public void handleMessage(Message msg) {
    			// The simulated value grows by 13 only while real progress exceeds 90% of it.
    			// Example: virtual 5 and actual 10 give 1000 > 450, so it becomes 18; with actual
    			// still 10, 1000 < 1620 and it holds.
    			if (actualProgress * 100 > virtualProcess * 90)
    			{
	    			virtualProcess += 13;
    			}
    			if (virtualProcess > 100)
    				virtualProcess = 100;
    			// At 100 the value returns to 0 so the next page can start a new animation; the
    			// timer stops and the bar hides with its progress at 0.
    			if (virtualProcess >= 100) {
    				virtualProcess = 0;
    				if (mTimer != null)
    	                mTimer.cancel ();
	            	
    				if (mProgressBar != null) {
    					mProgressBar.setVisibility(View.GONE);
	            		mProgressBar.setProgress(0);
    				}
    			}
    			else {
    				// On API levels 7 to 10 every tick draws the simulated value; on other levels
    				// it is drawn only while real progress exceeds 95% of it.
    				if (mProgressBar != null 
		        			&& Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1
		        			&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1)
    		    		mProgressBar.setProgress(virtualProcess);
    				else if (mProgressBar != null && actualProgress * 100 > virtualProcess * 95)
    		    		mProgressBar.setProgress(virtualProcess);
    			}
    			super.handleMessage(msg);
    		}
    	};
    }
    
    /** 设置Progress值，若当前已长在Progress，则取消当前Progress */
    final void setProgress() {
    	// Cancels any running timer and restarts from 5 with the bar shown; the new timer ticks
    	// every 20 ms after 100 ms, and each tick only posts message 0, so views change on the
    	// handler's thread, not the timer's.
    	try {
	        if (mTimer != null) {
	        	virtualProcess = 0;
	            mTimer.cancel ();
	        }
    		
        	if (mProgressBar != null)
        		mProgressBar.setVisibility(View.VISIBLE);
        	virtualProcess = DEFAULT_PROGRESS;
        	
            mTimer = new Timer ();
            mTimer.schedule (new TimerTask () {
    			@Override
    			public void run() {
    				if (mHandler != null) {
						mHandler.sendEmptyMessage(0);
					}
    			}
    			
    		}, 100, 20);
    	} catch (OutOfMemoryError e) {
    		e.printStackTrace();
    	}
    }
    
    /** 设置Progress加载 */
    public void startLoad () {
    	try {
    		setProgress();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /** 
     * 获取ProgressBar
     *
     * @return ProgressBar
     */
    public View getProgressBar() {
        return mLinearLayout;
    }
    
    /** 
     * 获取WebChromeClient
     *
     * @return WebChromeClient
     */
    public WebChromeClient getWebChromeClient () {
    	return mWebChromeClient;
    }
    
    /** 
     * 清理资源，防止内存泄露
     *
     */
    public void clear () {
    	// Detaching the chrome client stops page progress from arriving, and cancelling the timer
    	// plus nulling mHandler stops further ticks; messages already queued may still run, but
    	// their bar updates are null-checked.
    	mContext = null;
    	mInflater = null;
    	if (mLinearLayout != null) {
    		mLinearLayout.removeAllViews();
    		mLinearLayout.setBackgroundDrawable(null);
    		mLinearLayout = null;
    	}
    	if (mProgressBar != null) {
    		mProgressBar.setBackgroundDrawable(null);
    		mProgressBar.setProgressDrawable(null);
    		mProgressBar = null;
    	}
    	if (mWebView != null) {
    		mWebView.setWebChromeClient(null);
    		mWebView = null;
    	}
    	mWebChromeClient = null;
        if (mTimer != null) {
        	mTimer.cancel();
        	mTimer = null;
        }
        mHandler = null;
    }
}
