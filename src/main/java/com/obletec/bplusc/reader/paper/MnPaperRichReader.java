/*
 * Shows a magazine page in a JS-bridge web view that sits in a frame with a progress bar and a
 * loading hint. The address and the title-bar, share and close-on-back flags come from the intent,
 * and onNewIntent reads them again. loadUrl picks a cache mode, starts a 45-second timeout whose
 * task posts to a handler, and clears the needsReload and forceReload flags. onResume loads again
 * when either flag is set, bypassing the cache when forceReload is set. The back key is handled on
 * key up after a matching key down: it either finishes or passes a go-back script to the page. In
 * share mode, vertical swipes show or hide the toolbar.
 */
package com.obletec.bplusc.reader.paper;

import com.obletec.utils.sms.NetworkManager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.obletec.bplusc.reader.ui.mainscreen.ChapterMainScreen;
import com.obletec.bplusc.reader.ui.mainscreen.ChapterPagerListener;
import com.obletec.bplusc.view.CenterMenuPanel;
import com.obletec.bplusc.view.LogionLoadingHintView;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.utils.ResourceUtils;
import com.obletec.utils.ToastUtils;
import com.obletec.web.controls.ProgressBarImplBlock;
import com.obletec.web.hybride.HybridHandler;
import com.obletec.web.view.JSBridgeWebView;
import com.obletec.web.view.JSWebView;
import com.renvilia.reader.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 电子杂志页（新）
 *
 */
public class MnPaperRichReader
	extends CMActivity 
	implements ChapterPagerListener
{
    
    /**
     * 内嵌的WebView
     */
    JSWebView webView;
    
    /**
     * WebView加载进度条
     */
    ProgressBarImplBlock progressBar;
    
    private MnPaperReaderToolbar toolbar;
    
    /**
     * 标题栏显示的标题
     */
    String title;
    
	/**
	 * 接收到的URL
	 */
	String url;
	
	/**
	 * 45000 ms, so the task fires 45 seconds after startTimeout.
	 */
	private final int timeoutMillis = 45000;
	/**
	 * Non-null only while a timeout is pending. startTimeout does nothing while it is set, so a
	 * load at 0 s and a reload at 30 s share one deadline at 45 s.
	 */
	private Timer timeoutTimer;
	private ReaderTimeoutTask timeoutTask;


	/**
	 * Runs on the Timer's own thread, so it only posts message 0 to timeoutHandler, which runs on
	 * the main thread, and then cancels the timer.
	 */
	private final class ReaderTimeoutTask extends TimerTask {

        @Override
        public final void run() {
            timeoutHandler.sendEmptyMessage(0);
            cancelTimeout();
        }
    }
	
	/**
	 * Built with this activity when the object is created; it handles the timeout message.
	 */
	private Handler timeoutHandler = new TimeoutHandler(this);
	    
	/**
	 * Reloads the current address without cache, through the same path as a first load.
	 */
	final void reloadCurrent() {
        loadUrl(url, true);
    }
	
	final void startTimeout() {
        if (timeoutTimer == null) {
            timeoutTimer = new Timer();
	        timeoutTask = new ReaderTimeoutTask();
	        timeoutTimer.schedule(timeoutTask, timeoutMillis);
	                }
	            }

	/**
	 * Called from the timer thread by the task and from the main thread by onDestroy, hence
	 * synchronized. purge drops the cancelled task from the timer's queue.
	 */
	final synchronized void cancelTimeout() {
	        if (timeoutTimer != null) {
	            timeoutTimer.cancel();
	            timeoutTimer.purge();
	            timeoutTimer = null;
	                }
	            }
	
	/**
	 * 是否带有标题栏
	 */
	boolean showTitleBar = false;
	
	/**
	 * 标题栏
	 */
	RelativeLayout titleBar = null;

	/**
	 * 是否侦测到按下返回键
	 */
	private boolean backPressed = false;
	
	/**
	 * 是否在侦测到返回键之后关闭
	 */
	private boolean closeOnBack = false;
	
	
	/**
	 * 是否需要重新加载页面
	 */
	boolean needsReload = true;
	
	/**
	 * 是否强制要求重新加载页面
	 */
	boolean forceReload = false;
	
	/**
	 * 为false时返回键直接关闭页面
	 */
	boolean exitOnBack = false;

	/**
	 * 是否为分享模式（上下滑动显示或隐藏工具栏）
	 */
	private boolean shareMode;
	FrameLayout contentLayout;
	private float touchStartY;
	private int swipeThreshold;
	
    private CenterMenuPanel overlayView;
    private CenterMenuPanel secondaryOverlay;
	
	/**
	 * 注册在WebView事件上的处理器
	 */
	private HashMap<String, HybridHandler> hybridHandlers = new HashMap<String, HybridHandler>();
	
	/**
	 * 加载数据时的提示画面
	 */
	LogionLoadingHintView loadingHintView;
    
    private ChapterMainScreen webLayoutHelper;
    
    WebViewClient webViewClient = new RichReaderWebClient(this);
    
    /**
     * Built with this activity when the object is created, like the web client and refresh
     * receiver.
     */
    protected View.OnClickListener onClickListener = new ToolbarClickListener(this);
    
    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	
    	setContentView(R.layout.simple_paper_readonline);
    	
    	// Sets url, showTitleBar, shareMode and closeOnBack before they are used below.
    	readIntentExtras();
    	title = JSWebView.getTitleInUrl(url);
    	// Screen width times widthRate, as the scroll web view computes its own swipe threshold.
    	swipeThreshold=(int) (PaperHelper.getDisplayMetrics(this).widthPixels*MnPaperScrollWebView.widthRate);
    	
        // Registered here and unregistered in onDestroy.
        IntentFilter filter = new IntentFilter("WEB_VIEW_REFRESH_ACTIONcom.ophone.reader.ui");
        registerReceiver(refreshReceiver, filter);
       
        // 初始化Toolbar
        toolbar = (MnPaperReaderToolbar)findViewById(R.id.readerToolbar);
        toolbar.setVisibility(View.GONE);
        // The toolbar's own visible flag is kept in step with its view visibility.
        toolbar.visible = false;
        
        
        titleBar = (RelativeLayout)findViewById(com.obletec.reader.R.id._title_bar);
        title = JSWebView.getTitleInUrl(url);
        setTitleBarText(title);
        com.neusoft.track.util.Logger.debug("Tester", "setTitle : " + getClass());
        // showTitleBar is false for addresses that contain "viewnews_paper" and true otherwise.
        if(showTitleBar) {
            titleBar.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.GONE);
        }
        
        contentLayout=(FrameLayout) findViewById(R.id.simple_page_content_frameLayout);
		webView = new RichReaderWebView(this,this);
		webView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        webView.setBackgroundColor(ResourceUtils.getColor(com.obletec.uilib.R.color.background_color_oct));
		
		webView.setWebViewClient(webViewClient);

		// 创建包含WebView和进度条的布局
		FrameLayout webViewProgressbarFrameLayout = new FrameLayout(this);
		webViewProgressbarFrameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// The progress bar is bound to the web view and stacked above it in the same frame.
		progressBar = new ProgressBarImplBlock(this,webView);
		webViewProgressbarFrameLayout.addView(webView);
		webViewProgressbarFrameLayout.addView(progressBar.getProgressBar());	
		// The helper wraps the frame and is the one placed in the content layout; hideLoading goes
		// through it.
		webLayoutHelper = new ChapterMainScreen(this, webViewProgressbarFrameLayout, webView, this);
		contentLayout.addView(webLayoutHelper); 
		
        // Inflated without a parent, then added above the page content. An exception while adding
        // or starting it is ignored.
        if(loadingHintView == null){
            loadingHintView = (LogionLoadingHintView)LayoutInflater.from(this).inflate(R.layout.logion_loading_data_hint, null);
        }
        try{
            contentLayout.addView(loadingHintView);
            if(loadingHintView != null) {
                loadingHintView.start();
                loadingHintView.setVisibility(View.VISIBLE);
            }
        } catch(Exception e) {};
        
        // 通过反射添加FLAG_NEEDS_MENU_KEY标志
        try {
            // The flag is read by reflection, and any NoSuchFieldException or
            // IllegalAccessException is ignored. getInt(null) works because the field is static.
            this.getWindow().addFlags(WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY").getInt(null));
        } catch (NoSuchFieldException | IllegalAccessException e) {
        }
        
    }
    
    /**
     * 读取Intent的Extras数据
     */
    private void readIntentExtras()
    {
        Intent intent = getIntent();
        
        String urlExtra = intent.getStringExtra("URL");
        
        //没有网络提示
        if (!NetworkManager.getInstance().isNetworkAvailable())
        {
            ToastUtils.show(this, this.getString(com.obletec.web.R.string.network_error_hint));
            finish();
        }
        
        // A missing or empty URL finishes the activity, and the flags keep their values.
        if (urlExtra != null && urlExtra.length() > 0){
        	url = urlExtra;
        	showTitleBar = !url.contains("viewnews_paper");
        	shareMode = intent.getBooleanExtra(SHARE_MODE_TAG,false);
            String closeOnBackStr = intent.getStringExtra("SIMPLE_PAGE_CLOSE_TAG");

            if(closeOnBackStr != null && closeOnBackStr.length() > 0)
            {
                // Boolean.valueOf is true only for "true" in any case, so "yes" or "1" give false.
                closeOnBack = Boolean.valueOf(closeOnBackStr).booleanValue();
            }
        } else {
        	finish();
        }
    }
    
    /**
     * 加载页面，clearCache为true时不使用缓存
     */
    void loadUrl(String loadUrl, boolean clearCache)
    {
        if (webView != null)
        {
            // Without a network the load stops and the hint hides, and needsReload keeps its
            // value.
            if (!NetworkManager.getInstance().isNetworkAvailable())
            {
            	ToastUtils.show(this, this.getString(com.obletec.web.R.string.network_error_hint));
            	hideLoading();
            	webView.stopLoading();
            } else {
                startTimeout();
                // Cleared before loading, so onResume does not load the same page again.
                needsReload = false;
		forceReload = false;

		url = loadUrl;
                if (clearCache) {
                    // Runs the page's clearSessionStorage script first, then turns off the cache
                    // for this load. Each branch sets the cache mode, so no load inherits the
                    // previous load's mode.
                    webView.loadUrl("javascript:clearSessionStorage()");
                    webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                } else {
                    webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                }
		webView.loadUrl(loadUrl);
                }
            }
        }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        setIntent(intent);
        readIntentExtras();
	        if (showTitleBar)
	        {
	            titleBar.setVisibility(View.VISIBLE);
	        }
	        else
	        {
	            titleBar.setVisibility(View.GONE);
	        }
        // The old page is stopped and cleared before the new address loads from cache where
        // possible.
        webView.stopLoading();
        webView.clearView();
        loadUrl(url, false);
        // In share mode a new intent shows the toolbar if it is hidden.
        if (shareMode && toolbar != null && toolbar.getVisibility() != View.VISIBLE) {
			toolbar.toggle();
    }
    }

    @Override
    protected void onResume()
    {
    	// Exceptions from the web view here are printed and swallowed.
    	try{
    		super.onResume();
			webView.onResume();

			// needsReload starts true, so the first onResume after onCreate does the first load,
			// from cache where possible.
			if (forceReload) {
	    			loadUrl(url, true);
			} else if (needsReload) {
	    			loadUrl(url, false);
    	}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    
    @Override
    protected void onPause()
    {
    	super.onPause();
    	try{
			webView.onPause();
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
	        unregisterReceiver(refreshReceiver);
        // The pending timeout is cancelled before the web view is dropped.
        cancelTimeout();
        webView.onDestroy();
	        JSWebView.clearHTTPCache();
        webView = null;
        loadingHintView = null;
        if (toolbar != null) {
            toolbar.clearListener();
            toolbar=null;
        }
        if (overlayView != null) {
            overlayView.dismiss();
            overlayView = null;
        }
        if (secondaryOverlay != null) {
            secondaryOverlay.dismiss();
            secondaryOverlay = null;
        }
        if (hybridHandlers !=null) {
            hybridHandlers.clear();
            hybridHandlers = null;
    }
    }
    
	/**
     * @return hybridHandlers
     */
    public final HashMap<String, HybridHandler> getHybridHandlers()
    {
        // Recreates the map if onDestroy has cleared it; addHybridHandler does not, and adds
        // nothing after destroy.
        if (hybridHandlers == null)
        {
            hybridHandlers = new HashMap<String, HybridHandler>();
        }
        return hybridHandlers;
    }

    public final void addHybridHandler(String uniqueID, HybridHandler handler)
    {
        if (hybridHandlers != null && !TextUtils.isEmpty(uniqueID))
        {
            hybridHandlers.put(uniqueID, handler);
        }
    }
    
    /**
     * 移除加载提示画面
     */
    final void removeLoadingHint()
    {
        if (loadingHintView != null)
        {
            loadingHintView.stop();
            contentLayout.removeView(loadingHintView);
        }
    }
    
    /**
     * 接受从选取通讯录联系人界面返回来的值
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode)
        {
        // Requests 1 and 2 are handled the same way. On RESULT_OK the name and then the number go
        // in that order to the page's addContact action.
        case 1:
        case 2:
            switch (resultCode)
            {
            case Activity.RESULT_OK:
                ArrayList<String> contact = new ArrayList<String>();
                contact.add(data.getStringExtra("PICKER_CONTACT_NAME"));
                contact.add(data.getStringExtra("PICKER_CONTACT_NUMBER"));
                webView.submitToServer(JSBridgeWebView.Actions.addContact, contact);
                break;
            case Activity.RESULT_CANCELED:
                break;
            default:
                break;
            }
            break;
        default:
        	break;
            }
        }
        
    /* (non-Javadoc)
     * @see android.app.Activity#dispatchKeyEvent(android.view.KeyEvent)
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // 屏蔽MENU键
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            // Only the MENU down event is consumed; its up event still goes through.
            return true;
        }
        
        return super.dispatchKeyEvent(event);
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
    	if(shareMode) {
	    	if (ev.getAction() == MotionEvent.ACTION_DOWN) {
	    		touchStartY = ev.getY();
	    	} else if (ev.getAction() == MotionEvent.ACTION_UP) {
	    		// Example: with a threshold of 100, a touch down at y=200 and up at y=350 moves
	    		// 150 down and shows a hidden toolbar; down at 200 and up at 50 hides a visible
	    		// one.
	    		if (ev.getY() - touchStartY > swipeThreshold && toolbar.getVisibility() != View.VISIBLE) {
	    			toolbar.toggle();
	            } else if (touchStartY - ev.getY() > swipeThreshold && toolbar.getVisibility() == View.VISIBLE) {
	            	toolbar.toggle();
	            }
	    	}
    	}
    	if (ev.getAction() == MotionEvent.ACTION_UP) {
    		touchStartY = 0;
    	}
        // Every touch still reaches the page, whether or not the toolbar toggled.
        return super.dispatchTouchEvent(ev);
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean keyDown = true;
        
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                // Back is consumed on key down and only marked; the action runs in onKeyUp.
                backPressed = true;
                break;
            default:
                keyDown = super.onKeyDown(keyCode, event);
                break;
        }
        
        return keyDown;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onKeyUp(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        boolean keyUp = true;
        switch (event.getKeyCode())
        {
            case KeyEvent.KEYCODE_BACK:
                {
                    // A back key up without a marked key down does nothing.
                    if (backPressed)
                    {
                        backPressed = false;
                        if(!NetworkManager.getInstance().isNetworkAvailable())
                        {
                            this.finish();
                        }
                        
                        // With a network, exitOnBack true and closeOnBack false, only the go-back
                        // script runs, so the page handles back itself.
                        if (!exitOnBack)
                        {
                            this.finish();
                        }
                        
                        if (closeOnBack)
                        {
                            this.finish();
                        }
                        else
                        {
                            // 向H5传递界面返回事件
                            String scriptStr = webView.getJavaScript("c2b_pressGoBack.js");
                            webView.loadUrl("javascript:" + scriptStr);
        	}
                    }
                }
                break;
            default:
                keyUp = super.onKeyUp(keyCode, event);
        	}
        return keyUp;
    }
    
    /**
     * 重新刷新页面
     */
    @Override
    public final void reloadPage()
    {
        // Called through ChapterPagerListener; it always reloads without cache.
        reloadCurrent();
    }

    /**
     * 隐藏加载提示
     */
    public final void hideLoading()
    {
        if (webLayoutHelper != null) 
        {
            webLayoutHelper.hideLoading();
        }
    }
    
	// ======================================== 全局静态变量定义 ================================================
	private static final String SHARE_MODE_TAG = "isShare";
	/**
	 * Built with this activity; registered for the refresh action in onCreate.
	 */
	private BroadcastReceiver refreshReceiver = new SessionReceiver(this);
}
