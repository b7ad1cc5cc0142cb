/*
 * Shows a web page, named by the "URL" extra of the starting intent, inside a popup dialog that
 * onCreate builds from an inflated title layout and a web view sized to a share of the screen
 * height. Each load goes through loadUrl, which picks a cache mode, replaces the loading dialog
 * and starts a 45-second timer whose CloseTimerTask messages timeoutHandler. onResume reads
 * shouldRefresh and shouldReload to decide whether to load again; static helpers taking the dialog
 * set those flags or trigger a refreshing load. onDestroy unregisters the receiver that onCreate
 * registers and clears cache, cookies and views.
 */
package com.obletec.bplusc.shakelottery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obletec.config.AppConfig;
import com.obletec.config.UrlConfig;
import com.obletec.utils.sms.NetworkManager;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.uilib.dialog.LoadingDialog;
import com.obletec.uilib.dialog.PopupDialog;
import com.obletec.utils.ResourceUtils;
import com.obletec.web.controls.ProgressBarImplBlock;
import com.obletec.web.hybride.HybridHandler;
import com.obletec.web.view.ObleTecWebView;
import com.obletec.web.view.JSWebView;
import com.renvilia.reader.ui.R;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class ResultDialog extends CMActivity{
	private String url;
	private Timer timer;
    private ImageView titleImage;
    private RelativeLayout closeLayout;
    private Button closeButton;
    String pendingUrl;
    boolean shouldRefresh=false;//再次访问页面是否自行刷新
    boolean loadPending=false;
    PopupDialog contentDialog;
    private ResultDialog.CloseTimerTask timerTask;
    private LinearLayout contentLayout;
    /**
     * 45 000 ms, the delay startTimer gives each CloseTimerTask before it fires.
     */
    private final int timeoutMillis=45*1000;
    ObleTecWebView webView;
    private boolean useDefaultCache; //标志是否使用默认的缓存策略
    boolean keepCache = false;
    boolean shouldReload = true;
    ProgressBarImplBlock progressBar;
    boolean clearCache = false;
    private final String rbcPath="rbc/v.jsp";
    private final String mbcPath="mbc/v.jsp";
    private final String cbcPath="cbc/v.jsp";
    final String baseUrl=AppConfig.BASE_URL;
    /**
     * Set in onCreate to 72, 60 or 50 percent of the screen height and used as the content
     * layout's height.
     */
    private int contentHeight=0;
    public LoadingDialog progressDialog;
    /**
     * Maps namespaces to JavaScript handler objects; onDestroy sets it to null, after which
     * getHybridHandlers builds a new map but registerHybridHandler drops every registration.
     */
    private HashMap<String, HybridHandler> hybridHandlers=new HashMap<String, HybridHandler>();
    /** The page address that the last detail-page visit was tracked for (not tracked twice). */
    String lastLoadedUrl;
    /** The bookmark page, whose stay is timed like the other pages of the web client. */
    final String myBookMarkKey = UrlConfig.myBookmarksUrl;
    /** While set, page loads are not tracked as visits. */
    boolean isBusy = false;
    /** The error page is showing (about:blank after it does not close the dialog). */
    boolean errorShown = false;
    /** While set, a finished page leaves the views as they are. */
    boolean skipUi = false;
    /** The page content (not the error page) is showing. */
    boolean contentVisible = false;

    /**
     * 去掉url中的tokenid参数
     */
    static String stripTokenId(String s) {
        // A null or empty input yields null; otherwise everything from the first "&tokenid=" on is
        // cut, so "a?x=1&tokenid=9&y=2" becomes "a?x=1", losing the parameters after it too.
        if (s != null && !s.equalsIgnoreCase("")) {
            int indexOf = s.indexOf("&tokenid=");
            if (indexOf != -1) {
                s = s.substring(0, indexOf);
            }
        } else {
            s = null;
        }
        return s;
    }

    /**
     * Passes refresh=true, so loadUrl clears session storage and cookies and sets LOAD_NO_CACHE
     * before loading.
     */
    static void refreshLoad(ResultDialog dialog, String s) {
        dialog.loadUrl(s, true);
    }

    /**
     * Returns null so a caller can assign the result; only the field is cleared, and the web view
     * keeps the client already set on it.
     */
    static WebViewClient clearWebViewClient(ResultDialog dialog) {
        dialog.webViewClient = null;
        return null;
    }

    /**
     * Returns true; onResume reads this flag only when shouldRefresh is false.
     */
    static boolean setShouldReload(ResultDialog dialog) {
        dialog.shouldReload = true;
        return true;
    }

    /**
     * Returns true; onResume checks this flag before shouldReload, so a refresh wins over a plain
     * reload.
     */
    static boolean setShouldRefresh(ResultDialog dialog) {
        dialog.shouldRefresh = true;
        return true;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Without a non-empty "URL" extra the activity is asked to finish and url stays null.
		if (intent.getStringExtra("URL")!= null && intent.getStringExtra("URL").length() > 0) {
			url = intent.getStringExtra("URL");
		}else{
			finish();
		}
		// With default caching on, non-refresh loads choose their cache mode from the network
		// state in loadUrl.
		useDefaultCache=true;
		// The receiver is registered for three actions.
		IntentFilter filter = new IntentFilter("WEB_VIEW_REFRESH_ACTIONcom.ophone.reader.ui");
		filter.addAction("CHANGE_CITY_REFRESH_ACTIONcom.ophone.reader.ui");
		filter.addAction("VOICESEARCH");
		// Only the app's own broadcasts reach the receiver: the voice search's address is loaded into the page.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(refreshReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(refreshReceiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
		}
		// contentDialog starts as null on a new instance, so this block builds the dialog once per
		// creation.
		if (contentDialog == null || !contentDialog.isShowing()) {
			contentLayout = new  LinearLayout(this);
			contentLayout.setOrientation(LinearLayout.VERTICAL);
			contentLayout.setPadding(20, 30, 20, 0);
			contentLayout.setGravity(Gravity.TOP);
    		LayoutInflater inflater = LayoutInflater.from(this);
        	View layout = inflater.inflate(R.layout.result_dialog, null);
			contentDialog = new PopupDialog(this, (byte) 0);
			titleImage=(ImageView)layout.findViewById(com.obletec.meb.R.id.title);
			DisplayMetrics dm2=getResources().getDisplayMetrics();
			// Screens at least 1080 wide and 1776 tall get a title image half the width wide and a
			// fifth of the width tall, e.g. 540 by 216 on a 1080-wide screen.
			if (dm2.heightPixels >=1776&& dm2.widthPixels >= 1080) {
				ViewGroup.LayoutParams params = titleImage.getLayoutParams(); 
				params.height= dm2.widthPixels / 5; 
				params.width= dm2.widthPixels / 2; 
				titleImage.setLayoutParams(params); 
			}
			// Example: a 720 by 1280 screen fails the first two tests (1280 is above 480 and above
			// 854) and gets 0.50 × 1280 = 640; a 480 by 800 screen gets 0.60 × 800 = 480.
			if (dm2.heightPixels <=480&& dm2.widthPixels <= 320) {
				contentHeight=(int) (0.72 * dm2.heightPixels);
				titleImage.setPadding(60, 0, 60, 0);
				contentLayout.setPadding(20, 10, 20, 0);
			} else if (dm2.heightPixels <=854&& dm2.widthPixels >= 480) {
				contentHeight=(int) (0.60 * dm2.heightPixels);
			}else {
				contentHeight=(int) (0.50 * dm2.heightPixels);
			}
			ViewGroup.LayoutParams dialogParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, contentHeight);
			contentLayout.setLayoutParams(dialogParams);
			closeLayout=(RelativeLayout)layout.findViewById(R.id.close_layout);
			closeButton=(Button)layout.findViewById(R.id.dialog_line);
			closeButton.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.shake_result_dialog_close_btn));
			closeLayout.setOnClickListener(closeListener);
			// The web view gets the progress bar and the client held in webViewClient, and is
			// added below the inflated title layout.
			webView = new ResultWebView(this, this);
			progressBar = new ProgressBarImplBlock(this, webView);
			ViewGroup.LayoutParams viewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			webView.setLayoutParams(viewParams);
			webView.setPadding(0, 0, 0, 0);
			webView.setBackgroundColor(0);
			webView.setWebViewClient(webViewClient);
			contentLayout.addView(layout);
			contentLayout.addView(webView);
			contentDialog.setContent(contentLayout);
			contentDialog.setCancelable(false);
		}

	}
    /**
     * 监听超时
     */
	private Handler timeoutHandler = new ResultHandler(this);

	private BroadcastReceiver refreshReceiver = new ResultBroadcastReceiver(this);

	@Override
	protected void onResume() {
		super.onResume();
		// Any exception thrown by the web view here is only logged, so resuming goes on to the
		// load decision below.
		try {
			webView.onResume();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// shouldReload starts true, so the first resume loads the page under the cache rules;
		// loadUrl clears both flags, so later resumes load nothing until a helper sets one again.
		if(shouldRefresh){
			loadUrl(url, true);
		}else if (shouldReload) {
			loadUrl(url, false);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			webView.onPause();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The pending timeout task is stopped before the web view and dialogs are released.
		cancelTimer();
        unregisterReceiver(refreshReceiver);
        JSWebView.clearHTTPCache();//清除缓存
        webView.clearCookies(this);//清除cookies
        webView.onDestroy();
        webView=null;
        progressBar=null;
        if (contentDialog != null) {
        	contentDialog.dismiss();
        	contentDialog.release();
        	contentDialog = null;
		}
        if (progressDialog != null) {
			progressDialog.dismissDialog();
			progressDialog = null;
		}
        if (contentLayout != null) {
        	contentLayout.removeAllViews();
        	contentLayout.setBackgroundDrawable(null);
        	contentLayout=null;
		}
        if (titleImage != null) {
        	titleImage.setBackgroundDrawable(null);
        	titleImage=null;
		}
        if (closeLayout != null) {
        	closeLayout.removeAllViews();
        	closeLayout.setBackgroundDrawable(null);
        	closeLayout=null;
		}
        if (closeButton != null) {
        	closeButton.setBackgroundDrawable(null);
        	closeButton=null;
		}
        if (hybridHandlers != null) {
        	hybridHandlers.clear();
        	hybridHandlers=null;
        }
	}

	/**
     * 频道内所有的webview无论是左侧栏还是主内容区域，所加载的Javascript接口处理对象。
     * 由javascript接口处理对象通过Javascript接口的命名空间来区分
     */
	public final HashMap<String, HybridHandler> getHybridHandlers() {
		// Rebuilds the map on demand once onDestroy has set it to null.
		if (this.hybridHandlers==null) {
			this.hybridHandlers= new HashMap<String, HybridHandler>();
		}
		return this.hybridHandlers;
	}
    /**
     * 注册Javascript接口处理对象
     * @param name 该频道内不同的webview对应不同的命名空间，Javascript处理对象通过命名空间来区分所处理的webview
     * @param handler Javascript接口处理对象
     */
	public final void registerHybridHandler(String name,HybridHandler handler) {
	    // After onDestroy the call does nothing; null or empty names are ignored too, and a
	    // repeated name replaces the earlier handler.
	    if (hybridHandlers==null) {
	    	return ;
	    }
		
		if(!TextUtils.isEmpty(name))
        {
        	hybridHandlers.put(name, handler);
        }
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back returns false only while the loading dialog reports blocking; every other key-up
		// returns true.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			if (progressDialog.isBlocking()) {
				return false;
			}
		}
		
		return true;
	}
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back returns false while the loading dialog blocks; menu and all other keys return true
    	// and never reach the superclass.
    	if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (progressDialog.isBlocking()) {
				return false;
			}
    	}else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
    		return true;
    	}
		return true;
    }

    protected View.OnClickListener closeListener = new CloseClickListener(this);
    /**
     * 页面加载
     */
    public final void reload() {
		// Always a refreshing load of the starting url.
		loadUrl(url,true);
    }

    /** A page of the web view starts loading: the loading dialog shows until its content does. */
    final void onLoadStarted() {
    	// The isShowing check keeps an already visible loading dialog from being shown a second
    	// time.
    	if (progressDialog != null && !progressDialog.isShowing()) {
    		progressDialog.showLoading();
    	}
    }

    /** The page content (or the error page) shows: the loading dialog goes. */
    final void onContentShown() {
    	if (progressDialog != null && progressDialog.isShowing()) {
    		progressDialog.dismissDialog();
    	}
    }
	private void loadUrl(String url,boolean refresh) {
		// Does nothing while the web view is null, i.e. after onDestroy has cleared it.
		if (webView != null) {
			// A pending timer is left as it is, so a second load within 45 seconds shares the
			// first load's deadline.
			startTimer();
			shouldReload = false;
			shouldRefresh = false;
			// 如果是刷新，清除session
			if (refresh) {
				// The page's clearSessionStorage script runs in the currently loaded page before
				// the cookies go, and LOAD_NO_CACHE sends the next load to the network.
				webView.loadUrl("javascript:clearSessionStorage()");
				webView.clearCookies(this);//清除cookies
				webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			} else {
				// 如果使用默认缓存策略，根据当前网络动态设置缓存策略
				if (useDefaultCache) {
					// 如果当前网络可用，使用默认的缓存策略，否则优先使用缓存
					if (NetworkManager.getInstance().isConnected()) {
						webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
					} else {
						webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
					}
				} else {
					webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
				}

			}
			// Each load dismisses the old loading dialog and creates a new one; without a network
			// it shows the no-network state, but the page load still goes ahead.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismissDialog();
			}
			progressDialog = new LoadingDialog(this, false, (byte) 0);
			if (NetworkManager.getInstance().isConnected()) {
				progressDialog.showLoading();
			}else{
				progressDialog.showNoNetwork();
			}
			webView.loadUrl(url);
		}
	}
	/**
	 * Runs on the Timer's own thread and reports the timeout to timeoutHandler by message.
	 */
	private final class CloseTimerTask extends TimerTask {
		private CloseTimerTask() {
		}

		@Override
		public final void run() {
			// Locking on the activity matches the synchronized startTimer and cancelTimer, so they
			// cannot interleave with this run.
			synchronized (ResultDialog.this) {
				timeoutHandler.sendEmptyMessage(0);
				cancelTimer();
			}
		}
	}

	/**
	 * The field is set to null because a cancelled Timer cannot schedule again; startTimer then
	 * creates a fresh one.
	 */
	final synchronized void cancelTimer() {
		if (this.timer != null) {
			this.timer.cancel();
			this.timer.purge();
			this.timer = null;
		}
	}
	final synchronized void startTimer() {
		// Only one timer runs at a time: if one is pending, the call does nothing.
		if (this.timer == null) {
			this.timer = new Timer();
			this.timerTask = new ResultDialog.CloseTimerTask();
			this.timer.schedule(this.timerTask, (long) this.timeoutMillis);
		}
	}
	/**
	 * Webview的客户端
	 */
	WebViewClient webViewClient = new ResultWebViewClient(this);
}
