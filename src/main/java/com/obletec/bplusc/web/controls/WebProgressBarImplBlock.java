/*
 * Shows a browser progress bar that runs ahead of the page: a simulated value rises by 1 every 50
 * ms up to a hold point of 95, jumps to real progress whenever that is higher, and hides the bar
 * at 100. Real progress reaches onProgressBarChanged either from the chrome client installed by
 * the two-argument constructor or from the caller. After setLoadComplete, each remaining step adds
 * 10 more. Two handlers on the constructing thread share the fields: one shows or hides the bar,
 * the other runs the step callback.
 */
package com.obletec.bplusc.web.controls;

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
import com.renvilia.reader.ui.R;

/**
 * ProgressBar 控件的实现
 */
public class WebProgressBarImplBlock
{
    final private static String TAG = "OptimizedProgressBarImplBlock";
    
    /** ProgressBar 所在布局 */
    protected LinearLayout mLinearLayout;
    /** ProgressBar 控件 */
    protected ProgressBar mProgressBar;
    /** 当前activity引用 */
    protected Context mContext;
    /** 布局加载器 */
    protected LayoutInflater mInflater;
    /** 设置Progress的webview */
    protected AdvancedWebView mWebView;
    
    /** 默认的progress位置，让用户感觉有加载动画 */
    private final int DEFAULT_PROGRESS = 10;
    /** 满进度位置 */
    private final int MAX_PROGRESS = 100;
    /** 用于默认加载动画，当作节点，放在95位置 */
    private final int BREAK_POINT_PROCESS = 95;
    /** 设置的webChromeClient */
    public WebChromeClient mWebChromeClient;
    /** 用于记录虚拟的progress值 */
    int mVirtualProcess = 0;
    /** 实际加载的progress */
    int mActualProgress = 0;
    /** 设置Progress值的Handler判断虚拟加载的progress，防止直接闪烁 */
    Handler mProgressHandler;
    /** 标记是否加载完成，若加载完成，虚拟到满进度的速度应该加快 */
    boolean mIsCompleted = false;
    /** 标记是否开始加Progress加载 */
    private boolean mIsStartedProgress = false;
    
    /**
     * Message codes for mProgressUIUpdate; any code other than STOP_PROGRESS shows the bar.
     */
    private final static int START_PROGRESS = 2222;
    private final static int STOP_PROGRESS = 2223;
    /**
     * Visibility changes only when it differs, and hiding resets the bar to 0 so the next load
     * starts empty.
     */
    private Handler mProgressUIUpdate = new Handler(){
        public void handleMessage(Message msg) {
               if (STOP_PROGRESS == msg.what) {
                   if (mProgressBar != null && mProgressBar.getVisibility() == View.VISIBLE) {
                       mProgressBar.setVisibility(View.GONE);
                       mProgressBar.setProgress(0);
                     }
                } else {
                    if (mProgressBar != null && mProgressBar.getVisibility() == View.GONE) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                }
            };
    };
    
    /**
     * progress 更新Handler回调
     */
    private Handler.Callback mProgressbarUpdateCallback = new Handler.Callback() {
        
        @Override
        public boolean handleMessage(Message msg) {
            boolean stopProgress = false;
            
            // Each step first lifts the simulated value to the real one, adds 10 when the load is
            // complete, and clamps at 100. Example: actual 40 and virtual 30 give 40, which is
            // drawn, then becomes 41 with another step queued.
            if (mActualProgress > mVirtualProcess)
            {
                mVirtualProcess = mActualProgress;
            }
            
            if (mIsCompleted) {
                // 当调用setLoadComplete方法以后，实际的加载已经完成，但由于模拟progressbar的加载进度，
                // 进度条并未完全到达满屏状态，因此实际加载完成后，需要尽快地将进度条走满，
                // 因此每次进度增加10
                mVirtualProcess += 10;
            }
            
            if (mVirtualProcess >= MAX_PROGRESS) {
                mVirtualProcess = MAX_PROGRESS;
            }

            // Reaching 100 stops the load and returns true, so the Handler treats the message as
            // handled.
            if (mVirtualProcess >= MAX_PROGRESS) {
                // 加载完成，进度条走满，停止
                stopLoad();
                stopProgress = true;
            } else {
                // Below 95 the bar shows the value, then the value grows by 1 and the next step is
                // queued 50 ms later; from 10 with no higher page progress this takes 85 steps,
                // about 4.25 s, to reach 95.
                if (mVirtualProcess < BREAK_POINT_PROCESS) {
                    // 小于临界值之前，先仿真进度，走到95，
                    // 这样做是因为部分网页打开比较快，比实际进度慢，因此需要模拟加载的进度，使得用户感觉快到95的一个停靠点，
                    // 若到了那个时候，网页还没有打开，又会继续模拟加载，使得用户感觉等待时间。
                    if (mProgressBar != null)
                        mProgressBar.setProgress(mVirtualProcess);
                    
                    mVirtualProcess += 1;
                    
                    if (mProgressHandler != null) {
                        // 间隔50ms更新一次进度
                        mProgressHandler.sendEmptyMessageDelayed(0, 50);
                    }
                } else {
                    // From 95 to 99 the bar holds at the current value and queued steps are
                    // removed, so the animation waits for new page progress or a restart.
                    if (mActualProgress >= MAX_PROGRESS) {
                        // 实际加载的比较快，到达95以后，就一次打开了网页
                        stopLoad();
                    } else {
                        // 实际打开的比客户模拟的进度慢，因此客户应该继续等待的时候，就应该停在这个临界值
                        if (mProgressBar != null)
                            mProgressBar.setProgress(mVirtualProcess);
                    }
                    
                    if (mProgressHandler != null) {
                        mProgressHandler.removeMessages(0);
                    }
                }
            }
            
            return stopProgress;
        }
    };
    
    /**
     * Builds the bar without a web view or chrome client, so the caller must pass page progress to
     * onProgressBarChanged; mContext and mWebView stay null.
     */
    public WebProgressBarImplBlock(Context context) {
        initView(context);
        initProgressbarHandler();
    }
    
    /**
     * The web view must be non-null, since initView installs the chrome client on it without a
     * guard; a failed inflater lookup or inflate only leaves the bar null.
     */
    public WebProgressBarImplBlock(Context context, AdvancedWebView webView)
    {
        this.mContext = context;
        
        try {
            // Get the layout inflater
            this.mInflater =(LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } catch (Exception e) {
            // 获取失败时忽略
        }
        this.mWebView = webView;
        initView();
    }
    
    /**
     * Inflates only when a context is given; otherwise getProgressBar returns null and every bar
     * update is skipped by its null check.
     */
    private void initView(Context context) {
        // Bind the progress bar
        try {
            if (context != null) {
                mInflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                mLinearLayout = (LinearLayout)mInflater.inflate(R.layout.webview_progress_bar, null);
            }
        } catch (Exception e) {
            // 加载布局失败时忽略
        }

        if (mLinearLayout != null)
        {
            mProgressBar = (ProgressBar)mLinearLayout.findViewById(R.id.webview_progress_bar);
            mProgressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.browser_progress));
        }
    }
    
    /**
     * progress变化调用
     *
     * @param newProgress 实际加载的progress
     */
    public void onProgressBarChanged(int newProgress) {
        // Below 95 this starts the animation only if it is not running, and a running one reads
        // mActualProgress on its next step; 95 to 99 jump the bar to the real value and stop the
        // steps; 100 or more stops and hides it.
        mActualProgress = newProgress;
        if (newProgress < BREAK_POINT_PROCESS) {
            // 网页加载比较快，没到临界点之前，都应该走仿真进度，避免用户有等待的感觉
            if (!mIsStartedProgress) {
                startLoad();
            }
        } else {
            if (newProgress >= MAX_PROGRESS) {
                // 网页加载快的时候，会出现，网页进度直接显示为100的情况，此时也应该停止progressbar
                stopLoad();
            } else {
                // 按照实际进度，进行加载
                if (mProgressBar != null) {
                    mProgressBar.setProgress(newProgress);
                }
                
                if (mProgressHandler != null) {
                    mProgressHandler.removeMessages(0);
                }
            }
        }
    }
    
    /**
     * Relies on mInflater and mContext set by the constructor, installs a chrome client that
     * forwards every page progress value to onProgressBarChanged, then creates the step handler.
     */
    private void initView () {
    	// Bind the progress bar
    	try {
    		mLinearLayout = (LinearLayout)mInflater.inflate(R.layout.webview_progress_bar, null);
		} catch (Exception e) {
            e.printStackTrace();
		} 

    	if (mLinearLayout != null)
    	{
        	mProgressBar = (ProgressBar)mLinearLayout.findViewById(R.id.webview_progress_bar);
        	mProgressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.browser_progress));
    	}
    	
        mWebChromeClient = new WebChromeClient(){
            public void onProgressChanged(final WebView view, int newProgress) {
                onProgressBarChanged(newProgress);
            }
    	};
		mWebView.setWebChromeClient(mWebChromeClient);
		initProgressbarHandler();
    }
    
    /**
     * Both constructors end here, so the step handler exists before any progress arrives; it runs
     * on the constructing thread's looper.
     */
    private void initProgressbarHandler() {
        mIsCompleted = false;
        mVirtualProcess = DEFAULT_PROGRESS;
        
        mProgressHandler = new Handler(mProgressbarUpdateCallback);
    }
    
    /** 设置Progress加载 */
    public void startLoad () {
    	// Clears completion, restarts from 10, asks the UI handler to show the bar, then runs the
    	// first step at once; each step queues the next.
    	mIsCompleted = false;
    	mIsStartedProgress = true;
		mVirtualProcess = DEFAULT_PROGRESS;
        if (mProgressUIUpdate != null) {
            mProgressUIUpdate.sendEmptyMessage(START_PROGRESS);
        }
		if (mProgressHandler != null) {
            // 间隔50ms更新一次进度
            mProgressHandler.sendEmptyMessage(0);
        }
    }
    
    /** 设置Progress停止加载 */
    public void stopLoad() {
    	// Resets the flags and restarts the value at 10, so a later progress below 95 starts a
    	// fresh animation; hiding goes through the UI handler and queued steps are removed.
    	mIsCompleted = false;
    	mIsStartedProgress = false;
    	mVirtualProcess = DEFAULT_PROGRESS;
        if (mProgressUIUpdate != null) {
            mProgressUIUpdate.sendEmptyMessage(STOP_PROGRESS);
        }
        if (mProgressHandler != null) {
            mProgressHandler.removeMessages(0);
        }
    }
    
    /**
     * 设置网页加载完成
     *
     */
    public void setLoadComplete () {
        // Only steps still to come see this, and stopLoad and startLoad both clear it again.
        mIsCompleted = true;
    }
    
    /**
     * 设置网页是否加载完成
     *
     * @param isCompleted 是否加载完成
     */
    public void setProgressCompleted (boolean isCompleted) {
        mIsCompleted = isCompleted;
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
    	// Removing every message from both handlers before nulling them keeps queued steps from
    	// touching released views; later startLoad or stopLoad calls skip the null handlers.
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
        if (mProgressHandler != null) {
            mProgressHandler.removeCallbacksAndMessages(null);
            mProgressHandler = null;
        }
        if (mProgressUIUpdate != null) {
            mProgressUIUpdate.removeCallbacksAndMessages(null);
            mProgressUIUpdate = null;
        }
    }
}
