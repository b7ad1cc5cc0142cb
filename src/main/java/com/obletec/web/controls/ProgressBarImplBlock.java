/*
 * Shows a thin top progress bar for a WebView and drives it from the WebChromeClient that initView
 * installs on that WebView. Below 90 percent the bar follows a Timer-driven virtual value that
 * starts at 5, climbs one step every 20 ms, and jumps ahead whenever the reported progress is
 * higher. From 90 to 99 the reported value is shown directly. At 100 a message to mHandler hides
 * the bar and resets the virtual value. virtualProcess is the shared state: while it is nonzero,
 * further callbacks below 90 do not start a new timer.
 */
package com.obletec.web.controls;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.obletec.web.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 针对WebView实现顶部加载进度条显示和隐藏控制的类
 */
public class ProgressBarImplBlock {
	
    private static final String TAG = "ProgressBarImplBlock";
    
    /*
     * 默认加载进度
     */
	private final int DEFAULT_PROGRESS = 5;
	
	/*
     * 虚拟加载进度
     */
	int virtualProcess = 0;
	
	/*
     * 实际加载进度
     */
	int actualProgress = 0;
	
	/*
     * 加载进度条
     */
	protected ProgressBar mProgressBar;
	
	/*
     * 显示ProgressBar的容器
     */
	protected LinearLayout mLinearLayout;
	
	/*
     * 上下文
     */
	protected Context mContext;
	
	/*
     * 显示进度条布局的LayoutInflater
     */
	protected LayoutInflater mInflater;
	
	/*
     * 需要控制进度条所在页面的WebView
     */
	protected WebView mWebView;
	
	/*
     * 设置到WebView上的WebChromeClient
     */
	public WebChromeClient mWebChromeClient;
	
	/**
	 * Kept so that a new run or clear can cancel the previous timer.
	 */
	Timer mTimer = null;
	
	Handler mHandler = null;

	public ProgressBarImplBlock(Context context, WebView webView) {

        try {
            this.mContext = context;
            this.mInflater = (LayoutInflater) this.mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.mWebView = webView;
            initView();
        } catch (Exception e) {
            new StringBuilder("ProgressBarImplBlock, ")
                    .append(e.getMessage());
        } catch (Error error) {
            new StringBuilder("ProgressBarImplBlock, ")
                    .append(error.getMessage());
        }
	}

	/**
	 * 初始化进度显示控件
	 */
	private void initView() {
	    
		try {
		    // Inflation failures are swallowed, leaving mLinearLayout and mProgressBar null; the
		    // bar is null-checked everywhere, and getProgressBar then returns null.
		    mLinearLayout = (LinearLayout) mInflater.inflate(R.layout.webview_progress_bar, null);
        } catch (Exception e) {
        }
		if(null != mLinearLayout) {
		    mProgressBar = (ProgressBar) mLinearLayout.findViewById(R.id.webview_progress_bar);
	        mProgressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.browser_progress));
		}
		
		mWebChromeClient = new WebChromeClient(){
			
			@Override
			public void onProgressChanged(WebView view, int newProgress){
				
			    actualProgress = newProgress;
			  
			    // Starts a run only when none is active, so the many callbacks of one load share
			    // one timer; for example, callbacks 10, 30 and 50 start a run at 10 and afterwards
			    // only update actualProgress.
			    if (newProgress < 90) {
		            if (virtualProcess == 0) {
		                try {
                            setProgress();
                        } catch (Throwable t) {
                        	t.printStackTrace();
                        }
		            }
		        } else if(newProgress == 100) {
		            // Completion goes through mHandler, which hides and zeroes the bar and resets
		            // virtualProcess to 0 so the next page can start a run.
		            Message msg = new Message();
					msg.what = 0;
					if(null != mHandler) {
					    mHandler.sendMessage(msg);
					}
				} else {
				    if(null != mProgressBar) {
				        mProgressBar.setProgress(newProgress);
                    }
				}				
			}
		};
		
		mWebView.setWebChromeClient(mWebChromeClient);
		
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				super.handleMessage(msg);
				if(msg.what == 0){
				    if(null != mProgressBar) {
				        mProgressBar.setVisibility(View.GONE);
				        mProgressBar.setProgress(0);
				    }
				    
				    virtualProcess = 0;
				}
			}
		};
	}
	
	/**
	 * Cancels any earlier timer, shows the bar, sets the value to 5 and ticks every 20 ms after a
	 * 100 ms delay; with no real progress, 5 reaches 90 in 85 ticks, about 1.8 s in all.
	 */
	final void setProgress() {
        try {
            if (null != mTimer) {
                virtualProcess = 0;
                mTimer.cancel();
            }
            if(null != mProgressBar) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
            virtualProcess = DEFAULT_PROGRESS;
            // The local final reference lets the task cancel its own timer even after mTimer has
            // moved on to a newer one.
            final Timer timer = new Timer();
            mTimer = timer;
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                	
                	// Keeps the bar from lagging behind real progress: an actual value of 40
                	// against a virtual 12 jumps straight to 40.
                	if(actualProgress > virtualProcess){
                		virtualProcess = actualProgress;
                	}    
                	
                    if (virtualProcess < 90) {
                     
                        if(null != mProgressBar) {
                            mProgressBar.setProgress(virtualProcess);
                        }
                        virtualProcess++;
                    } else {
                       
                        // virtualProcess stays at 90 here, so later callbacks below 90 cannot
                        // restart the run until mHandler resets it.
                        timer.cancel();
                    }
                }
            }, 100L, 20L);            
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * Lets the owner start the animation before the first callback; any running timer is cancelled
	 * and the run restarts at 5.
	 */
	public void startLoad() {
	    try {
            setProgress();
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * 获取加载进度条容器
	 */
	public View getProgressBar() {
		return mLinearLayout;
	}

	/**
	 * 获取WebChromeClient
	 */
	public WebChromeClient getWebChromeClient() {
		return mWebChromeClient;
	}
	
	/**
	 * 释放控件
	 */
	public void clear() {
	    // After this the instance cannot drive a bar again, because the client is detached and the
	    // timer and handler are gone.
	    mContext = null;
	    mInflater = null;
	    if(null != mLinearLayout) {
	        mLinearLayout.removeAllViews();
	        mLinearLayout.setBackgroundDrawable(null);
	        mLinearLayout = null;
	    }
	    if(null != mProgressBar) {
	        mProgressBar.setBackgroundDrawable(null);
            mProgressBar.setProgressDrawable(null);
            mProgressBar = null;
	    }
	    if(null != mWebView) {
	        mWebView.setWebChromeClient(null);
	        mWebView = null;
	    }
	    
	    mWebChromeClient = null;
	    if(null != mTimer) {
	        mTimer.cancel();
	        mTimer = null;
	    }
	    mHandler = null;
	}
}
