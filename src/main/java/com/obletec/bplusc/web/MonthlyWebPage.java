/*
 * Hosts a MonthlyWebFragment in a web activity and loads a URL taken from the launching Intent.
 * When isSingle is set, a new page finishes the previous one, and the newest page is kept in a
 * static field. onCreate reads the intent extras and registers a refresh broadcast receiver before
 * building the fragment. It also hooks a JS handler whose callbacks reach handleJSCallback. Back
 * keys, activity results and broadcasts refresh or reload the fragment, pass a sign result into
 * the page as JavaScript, or close pages, and clear undoes the registrations.
 */
package com.obletec.bplusc.web;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.obletec.bplusc.presenter.model.pay.QueryWeChatSignResultRsp;
import com.obletec.bplusc.web.fragment.MonthlyWebFragment;
import com.obletec.bplusc.web.hybrideimp.CallTypeJSHandler;
import com.obletec.bplusc.web.hybrideimp.HybridHandlerManager;
import com.obletec.reader.BookReader;
import com.obletec.reader.tts.TtsController;
import com.obletec.uilib.view.ScrawlFrameLayout;
import com.obletec.uilib.view.ScrawlDialog;
import com.obletec.web.activity.WebBaseActivity;
import com.obletec.web.fragment.BaseWebFragment;
import com.obletec.web.hybride.HybridHandler;
import com.obletec.web.view.ObleTecWebView;
import com.obletec.web.view.FilterWebView;
import com.obletec.web.view.JSBridgeWebView;
import com.renvilia.reader.ui.R;

import java.util.HashMap;

/**
 * 带有刷新等功能的精简浏览器页
 */
public class MonthlyWebPage extends WebBaseActivity implements BaseWebFragment.JsObserver{
	private final String TAG = "MonthlyWebPage";
	private FrameLayout mPageContentLayout;
	private String mUrl;
	/**
	 * Set when back is pressed and consumed when it is released, so a release whose press this
	 * page never saw does not trigger back handling.
	 */
	private boolean mIsKeyDown = false;
	private boolean mNeedRefresh = false;
	private boolean isPayInfo = false;
	private String mFromWhere = null;
	String mTitleText;
	/**
	 * Cleared in clear only while it still points at this object, so an older page's teardown
	 * leaves a newer page's reference in place.
	 */
	private static MonthlyWebPage mInstance;

	MonthlyWebFragment mWebFragment;

	private FrameLayout mContentLayout;
	private FrameLayout frame;
	private HybridHandler mHybridHandler;
	private boolean mCanDragRight = false;

	private HashMap<String , String> params = new HashMap<String, String>();
	
	/**
	 * Read in onCreate after super.onCreate, so a subclass must change it before calling
	 * super.onCreate.
	 */
	protected boolean isSingle = true;

	/** {@inheritDoc} */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The earlier page finishes later, and by the time its clear runs, mInstance already
		// equals this page, so the reference set here survives.
		if (isSingle &&
				null != mInstance && mInstance != this) {
			mInstance.finish();
			mInstance = null;
		}

		mInstance = this;
			
		setContentView(R.layout.common_simple_page_layout);
		initData();
		initView();
		
		try {
			Window window = this.getWindow();
			// The flag is looked up by reflection; if the field is absent or inaccessible, the
			// exception is swallowed and the window keeps its flags.
			int FLAG_NEEDS_MENU_KEY = WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY").getInt(null);
			window.addFlags(FLAG_NEEDS_MENU_KEY);
		} catch (NoSuchFieldException e) {
		} catch (IllegalAccessException e) {
		} 
	}

	public static MonthlyWebPage getInstance() {
		return mInstance;
	}

	/** 初始化页面数据 */
	private void initData() {
		// Intent data must be read before initView, because setWebFragment hands mUrl to the
		// fragment.
		getIntentData();
		
		/** 网页刷新广播 */
		IntentFilter intentFilter = new IntentFilter(
				"WEB_VIEW_REFRESH_ACTIONcom.ophone.reader.ui");
		// Registered for the page's lifetime; the matching unregister is in clear, called from
		// onDestroy.
		registerReceiver(mBroadcastReceiver, intentFilter);
	}

	private void getIntentData() {
		Intent intent = getIntent();

		// URL
		if (null != intent.getStringExtra("URL")
				&& intent.getStringExtra("URL").length() > 0) {
			String tempUrl = intent.getStringExtra("URL");

			// A URL that fails isUrlValide leaves mUrl null, and that null is what the fragment
			// receives.
			if(FilterWebView.isUrlValide(tempUrl)) {
			    mUrl = tempUrl;
			}

			
			new StringBuilder("webView getIntentData() --->>> mUrl ---->>>  ").append(mUrl);
		}
		isPayInfo = intent.getBooleanExtra("isPayInfo", false);
		mFromWhere = intent.getStringExtra("from_Where");
		
	}

	/** 初始化界面控件 */
	@SuppressLint("InflateParams")
	private void initView() {
		StringBuilder strTmp = new StringBuilder();
		strTmp.append("Start WebPage :").append(getClass());
		mPageContentLayout = (FrameLayout) findViewById(R.id.simple_page_content_frameLayout);
		setTitleBarBookStoreVisibility(View.GONE);
		setTitleBarSettingVisibility(View.GONE);
		setTitleBarSearchVisibility(View.GONE);
		setCloseVisibility(View.GONE);
		setTitleBarPersonalCloseVisibility(View.VISIBLE);
		setWebFragment();
	}

	private void setWebFragment() {

		mWebFragment = new MonthlyWebFragment();
		mWebFragment.setNeedRefresh(false);
		mWebFragment.setUrl(mUrl);

		// 注册回调
		HybridHandlerManager handlerManager = new HybridHandlerManager(this);
		mHybridHandler = handlerManager
				.createHybridHandler("call_type_task");
		// Only a CallTypeJSHandler gets this page as its observer; clear sets that observer back
		// to null.
		if (null != mHybridHandler && mHybridHandler instanceof CallTypeJSHandler) {
			CallTypeJSHandler cmRedCallTypeJSHandler = null;
			cmRedCallTypeJSHandler = (CallTypeJSHandler) mHybridHandler;
			cmRedCallTypeJSHandler.setBPlusCJSObserver(this);
		}
		mWebFragment.setOnTitleBarTextListener(new BaseWebFragment.OnTitleBarTextListener() {
			
			@Override
			public void onTitleBarText(String title) {
				// Empty titles are ignored, so the title bar keeps its previous text.
				if(!TextUtils.isEmpty(title)) {
					mTitleText = title;
					setTitleBarText(title);
				}
			}
		});
		// A failed commit, such as one attempted after the state is saved, is only logged, and the
		// page is left without web content.
		try {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.common_web_content_layout, mWebFragment);
			ft.commit();
        } catch(Exception e){
            e.printStackTrace();
        }
		
	}

	/**
	 * 导航或者标题上的返回功能
	 */
	@Override
	public void onBackClickListener() {
		try {
			// The page closes only when the fragment's onBackPressed returns true; any exception
			// is logged and the page stays open.
			if(null!=mWebFragment&&mWebFragment.onBackPressed())
				finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void loadUrl(String url, boolean clear) {
	    if (mWebFragment != null) {
	        mWebFragment.loadUrl(url, clear);
	    }
	}

	public void refresh() {
	    if (mWebFragment != null) {
	        mWebFragment.refresh();
	    }
	}

	/** {@inheritDoc} */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		clear();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back presses are always consumed here; all other keys go to the superclass.
		boolean ret = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			mIsKeyDown = true;
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret = true;

		// Back handling fires on release, and only when onKeyDown on this page saw the press.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (mIsKeyDown) {
				mIsKeyDown = false;
				// 点击返回键时调用
				onBackClickListener();
			}
		} else {
			ret = super.onKeyUp(keyCode, event);
		}
		return ret;
	}

	/**
	 * 系统调用，获取结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result codes 2 and 5 reload the current page; 201 carries a sign result back into it.
		if (resultCode == 2
				|| resultCode == 5
				|| resultCode == 5) {
			refresh();
		} else if (resultCode == 201) {
			// 微信支付
			String wechat_result_name = "signWeChatStatus";
			String wechat_result_value = "3";
			Bundle bundle = data.getExtras();
			QueryWeChatSignResultRsp queryWeChatSignResultRsp = null;
			if(null != bundle) {
				queryWeChatSignResultRsp = (QueryWeChatSignResultRsp) bundle.getSerializable("queryWeChatSignResultRsp");
			} 
			// The page gets "0" only when a response is present with return code "0"; a missing
			// bundle, a missing response or any other code gives "3".
			wechat_result_value = (null != queryWeChatSignResultRsp && "0".equals(queryWeChatSignResultRsp.getReturnCode())?"0":"3");
			if(null != mWebFragment) {
				// For example, a successful result loads
				// javascript:setClientValue('signWeChatStatus','0').
				String javaScript = "javascript:setClientValue('"+wechat_result_name + "','" + wechat_result_value + "')";
				mWebFragment.loadJavaScript(javaScript);
			}
		}
	}

	/**
	 * A non-null map with a non-empty contentID enables right sliding and shows the scrawl hint,
	 * and a null map disables it. A non-null map without contentID keeps the previous setting.
	 */
	public void setActivityParams(HashMap<String,String> activityParam) {
		if(activityParam != null) {
			params = activityParam;
			if(params.get("contentID") != null && params.get("contentID").length() > 0) {
				mCanDragRight = true;
				// If readerScrawl exists, the new hint waits until its dismiss animation ends.
				if(readerScrawl != null) {
					// 涂鸦动画结束后再显示提示
					readerScrawl.dismissWithCallback(new ScrawlDialog.OnAnimationEndListener() {

						@Override
						public void onAnimationEnd() {
							new ScrawlFrameLayout(MonthlyWebPage.this).showScrawl();
						}
					});
				} else {
					new ScrawlFrameLayout(MonthlyWebPage.this).showScrawl();
				}
			}
		} else {
			mCanDragRight = false;
		}
		getSlidingView().setRightSlidable(mCanDragRight);
		
	}

	@Override
	public void clear() {
		super.clear();
		/** 移除网页刷新广播 */
		try {
			
			// unregisterReceiver throws for a receiver that is not registered, so the call is
			// guarded; the field is nulled only after a successful unregister.
			unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (null != mPageContentLayout) {
			mPageContentLayout.removeAllViews();
			mPageContentLayout.setBackgroundDrawable(null);
			mPageContentLayout = null;
		}
		mUrl = null;
		mTitleText = null;
		if (null != mContentLayout) {
			mContentLayout.removeAllViews();
			mContentLayout.setBackgroundDrawable(null);
			mContentLayout = null;
		}
		if (null != mHybridHandler && mHybridHandler instanceof CallTypeJSHandler) {
			CallTypeJSHandler cmRedCallTypeJSHandler = (CallTypeJSHandler) mHybridHandler;
			cmRedCallTypeJSHandler.setBPlusCJSObserver(null);
		}
		
		if (mInstance == this) {
			mInstance = null;
		}
	}

	public boolean canDragRight() {
		return mCanDragRight;
	}
	
	/** 网页发出广播时进行响应 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts that arrive before the fragment is created are ignored.
			if (null == intent || null == mWebFragment) {
				return;
			}
			String Action = intent.getAction();
			if ("WEB_VIEW_REFRESH_ACTIONcom.ophone.reader.ui".equals(Action)
					&& null != mWebFragment.getWebView() && mWebFragment.getWebView() instanceof ObleTecWebView) {
				ObleTecWebView cwv = (ObleTecWebView) mWebFragment.getWebView();
				// The flags are checked in order. A pending login flag is just cleared. An expired
				// session clears the cookies and reloads the success URL, or marks the fragment
				// for refresh when no success URL is set. With neither flag, any pending refresh
				// is cancelled.
				if (cwv.mLoginB) {
					cwv.mLoginB = false;
				} else if (cwv.sessionOut) {
					cwv.sessionOut = false;
					if (null != ObleTecWebView.getSuccessUrl() && !ObleTecWebView.getSuccessUrl().equalsIgnoreCase("")) {
						cwv.clearCookies(MonthlyWebPage.this);
						loadUrl(ObleTecWebView.getSuccessUrl(), true);
					} else {
						if(mWebFragment != null) {
					        mWebFragment.setNeedRefresh(true);
					    }
					}
				} else {
				    if(mWebFragment != null) {
				        mWebFragment.setNeedRefresh(false);
				    }
				}
			} 
		}
	};

	@Override
	public void onCloseClickListener() {
		// Both close buttons end the page only when it was opened with isPayInfo; otherwise they
		// do nothing.
		if (isPayInfo) {
			finish();
		}
	}

	@Override
	public void onPersonalCloseClickListener() {
		if (isPayInfo) {
			finish();
		}
	}

	@Override
	public void handleJSCallback(JSBridgeWebView.Actions action, Bundle data) {
		switch (action) {
		// A catalog payment result sets result 100 and closes the caller named by from_Where by
		// finishing the reader or releasing the TTS controller. This page then finishes, and other
		// actions are ignored.
		case getCatalogPayResult:
			setResult(100);
			if (null != mFromWhere && "BookReader".equals(mFromWhere)) {
				if(BookReader.getInstance() != null) {
					BookReader.getInstance().finish();
				}
			} else if (null != mFromWhere && "TTSPlayer".equals(mFromWhere)) {
				if (null != TtsController.getInstance()) {
					TtsController.getInstance().release();
				}
			}
			finish();
			break;
		default:
			break;
		}
		
	}
}
