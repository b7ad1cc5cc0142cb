/*
 * Drives a top progress bar for an AdvancedWebView, either through a WebChromeClient it installs
 * (two-argument constructor) or, when built with only a Context, through calls the owner makes to
 * onProgressBarChanged. startLoad shows the bar via mProgressUIUpdate and starts a
 * self-rescheduling loop on mProgressHandler. The loop moves a virtual value from 10 toward 95,
 * one point per 50 ms, and never lets it fall below the real progress. Real values from 95 to 99
 * are shown directly and end the loop; 100 or more calls stopLoad, which hides and zeroes the bar.
 * setLoadComplete makes each step add 10 more, so the bar races to 100 and stops itself.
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

import com.obletec.uilib.view.AdvancedWebView;
import com.obletec.web.R;

/**
 * 利用WebView Api实现的顶部进度条
 */
public class WebProgressBarImplBlock {
    
    private static final String TAG = "OptimizedProgressBarImplBlock";
    
    /**
     * Message codes for mProgressUIUpdate: STOP_PROGRESS hides the bar, and any other code shows
     * it.
     */
    private static final int START_PROGRESS = 2222;
    
    private static final int STOP_PROGRESS = 2223;
	
	private final int DEFAULT_PROGRESS = 10;
	
	private final int MAX_PROGRESS = 100;
	
	private final int BREAK_POINT_PROCESS = 95;
	
	int mVirtualProcess = 0;
	
	int mActualProgress = 0;
	
	/**
	 * When true, each loop step adds 10 extra; startLoad and stopLoad both clear it.
	 */
	boolean mIsCompleted = false;
	
	/**
	 * True from startLoad until stopLoad, so values below 95 start the loop only once; stopping
	 * the loop at 95 to 99 leaves it true, so only stopLoad re-arms it.
	 */
	private boolean mIsStartedProgress = false;
	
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
	protected AdvancedWebView mWebView;
	
	/*
     * 设置到WebView上的WebChromeClient
     */
	public WebChromeClient mWebChromeClient;
	
	Handler mProgressHandler;
	
	/**
	 * The field initializer creates this Handler on the constructing thread, which therefore needs
	 * a Looper. The visibility checks make repeated start or stop messages harmless.
	 */
	private Handler mProgressUIUpdate = new Handler(){
	    @Override
        public void handleMessage(Message msg) {
            if (STOP_PROGRESS == msg.what) {
                if(null != mProgressBar && mProgressBar.getVisibility() == View.VISIBLE) {
                    mProgressBar.setVisibility(View.GONE);
                    mProgressBar.setProgress(0);
                }
            } else {
                if(null != mProgressBar && mProgressBar.getVisibility() == View.GONE) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
            }
        }
	};

	
	/**
	 * If the inflater cannot be obtained, initView's own catch absorbs the failed inflate and
	 * leaves the bar null.
	 */
	public WebProgressBarImplBlock(Context context, AdvancedWebView webView) {
        try {
            this.mContext = context;
            this.mInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } catch (Exception e) {
            new StringBuilder("ProgressBarImplBlock, ").append(e.getMessage());
        }
        this.mWebView = webView;
        initView();
    }

	/**
	 * 初始化进度显示控件，独立创建progressbar
	 */
	public WebProgressBarImplBlock(Context context) {
        // Standalone mode installs no WebView client, so progress reaches the bar only through the
        // owner's calls; the inflated container has no parent.
        initView(context);
        initProgressbarHandler();
    }

    private void initView(Context ctx) {
        try {
            // A null context returns before inflation, leaving the container and bar null, so the
            // calls on the bar are skipped.
            if(null != ctx) {
                this.mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            } else {
                return;
            }
            this.mLinearLayout = (LinearLayout) this.mInflater.inflate(R.layout.webview_progress_bar, null);
        } catch (Exception e) {
            new StringBuilder("ProgressBarImplBlock, ").append(e.getMessage());
        }
        if(null != this.mLinearLayout) {
            this.mProgressBar = (ProgressBar) this.mLinearLayout.findViewById(R.id.webview_progress_bar);
            this.mProgressBar.setProgressDrawable(ctx.getResources().getDrawable(R.drawable.browser_progress));
        }
    }
	
    /**
     * Example: 30 starts the loop if it is not already running; 97 shows 97 and cancels pending
     * steps; 100 hides the bar.
     */
    public void onProgressBarChanged(final int newProgress) {

        mActualProgress = newProgress;
        
        if (newProgress < BREAK_POINT_PROCESS) {

            if (!mIsStartedProgress) {
                startLoad();
            }
        } else if (newProgress >= MAX_PROGRESS) {
            stopLoad();
        } else {
            if (null != mProgressBar) {
                mProgressBar.setProgress(mActualProgress);
            }

            if (null != mProgressHandler) {
                mProgressHandler.removeMessages(0);
            }
        }
    }
    

	/**初始化进度显示控件，附加在webview上
	*/
	private void initView() {
		try {
		    mLinearLayout = (LinearLayout) mInflater.inflate(R.layout.webview_progress_bar, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(null != mLinearLayout) {
            mProgressBar = (ProgressBar) mLinearLayout.findViewById(R.id.webview_progress_bar);
            mProgressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.browser_progress));
        }
	    
		mWebChromeClient = new WebChromeClient(){
			@Override
            public void onProgressChanged(WebView view, int newProgress){             

                onProgressBarChanged(newProgress);
            }
		};
		
		mWebView.setWebChromeClient(mWebChromeClient);
		initProgressbarHandler();
	}

    private void initProgressbarHandler() {
        
        mIsCompleted = false;
        mVirtualProcess = DEFAULT_PROGRESS;
        
        mProgressHandler = new Handler(new Handler.Callback() {
            
                    @Override
                    public boolean handleMessage(Message msg) {
                               
                        boolean bBreak = false;

                        // Example with setLoadComplete, starting from a virtual 50: the steps show
                        // 60, 71 and 82, then 93, then reach 104, which is capped to 100 and stops
                        // the load on the fifth step.
                        if (mActualProgress > mVirtualProcess) {
                            mVirtualProcess = mActualProgress;
                        }                        
                        
                        if(mIsCompleted) {
                            mVirtualProcess += DEFAULT_PROGRESS;
                        }
                        
                        if(mVirtualProcess >= MAX_PROGRESS) {
                            mVirtualProcess = MAX_PROGRESS;
                        }
                        
                        if (mVirtualProcess >= MAX_PROGRESS) {
                            stopLoad();
                            bBreak = true;
                        } else if (mVirtualProcess < BREAK_POINT_PROCESS) {
                            if (null != mProgressBar) {
                                mProgressBar.setProgress(mVirtualProcess);
                            }
                            // update for animation effect                            
                            mVirtualProcess += 1;
                            if (null != mProgressHandler) {
                                mProgressHandler.sendEmptyMessageDelayed(0, 50L);
                            }                          
                        } else {

                            if (mActualProgress >= MAX_PROGRESS) {
                                stopLoad();
                            } else if (null != mProgressBar) {
                                mProgressBar.setProgress(mVirtualProcess);
                            }

                            if (null != mProgressHandler) {
                                mProgressHandler.removeMessages(0);
                            }
                        }

                        // True marks the message handled, so Handler's own handleMessage is
                        // skipped; this Handler does not override it either way.
                        return bBreak;
                    }
                });
    }
	
	/**
	 * Posts the first loop step at once, starting from 10, after showing the bar.
	 */
	public void startLoad() {
	
        mIsCompleted = false;
        mIsStartedProgress = true;
        mVirtualProcess = DEFAULT_PROGRESS;
        
        if (null != mProgressUIUpdate) {
            mProgressUIUpdate.sendEmptyMessage(START_PROGRESS);
        }
        
        if (null != mProgressHandler) {
            mProgressHandler.sendEmptyMessage(0);
        }
	}
	
	/**
	 * Also re-arms startLoad for the next value below 95.
	 */
	public void stopLoad() {
        
	    mIsCompleted = false;
	    mIsStartedProgress = false;
	    mVirtualProcess = DEFAULT_PROGRESS;
	    
	    if (null != mProgressUIUpdate) {
	        mProgressUIUpdate.sendEmptyMessage(STOP_PROGRESS);
        }
	    if (null != mProgressHandler) {
	        mProgressHandler.removeMessages(0);
        }
	}
	
	/**
	 * Takes effect only while the loop runs, because startLoad and stopLoad both clear the flag.
	 */
	public void setLoadComplete() {
	    mIsCompleted = true;
	}
	

    public void setProgressCompleted(boolean bFlag) {
        mIsCompleted = bFlag;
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
	    // Removing every pending message stops any scheduled step; afterwards startLoad and
	    // stopLoad find null handlers and do nothing.
	    if(null != mProgressHandler) {
	        mProgressHandler.removeCallbacksAndMessages(null);
	        mProgressHandler = null;
	    }
	    if(null != mProgressUIUpdate) {
            mProgressUIUpdate.removeCallbacksAndMessages(null);
            mProgressUIUpdate = null;
        }
	}
}
