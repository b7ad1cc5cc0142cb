/*
 * A WebView subclass that sets itself up on construction, reacts to JS bridge callbacks with
 * native actions, and sends results back to the page by loading javascript: URLs. loadUrl sends
 * script strings straight to loadJavaScript. Page URLs first go through loadUrlBeforeCheck, which
 * records the URL and adds a device header for the app's own domain. onCallBack uses a one-second
 * Timer, shared with destroyTimer and onDestroy, to suppress quick repeats of the same action.
 * Static helpers trim the WebView disk cache and merge locally stored reading records into page
 * parameters.
 */
package com.obletec.web.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.widget.PopupWindow;

import com.obletec.uilib.utils.SessionCookieHelper;
import com.obletec.utils.AppConfig;
import com.obletec.utils.database.framework.entity.CacheRow;
import com.obletec.utils.database.repository.SystemBookmarkRepository;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.sms.DeviceInfo;
import com.obletec.web.fragment.BaseWebFragment;
import com.obletec.web.hybride.WebMaUtil;
import com.obletec.web.model.PagerBannerDesc;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebView的基本设置
 */
@NBSInstrumented
public class JSWebView extends BPlusCWebView {

	public boolean mLoginB = false;
	/**会话超时标志*/
	public boolean sessionOut = false;
	/**
	 * Holds only URLs that FilterWebView.isUrlValide accepted in loadUrlBeforeCheck.
	 */
	private String mUrl = null;
	private String mCurrentURL = null;
    private static final String TAG = "JSWebView";
 

    /** 4.0以下请求code */
    public static final int REQUEST_CODE_SDK_FOUR = 1;
    /** 4.0及以上请求code */
    public static final int REQUEST_CODE_SDK_OTHER = 2;


	/** 简易编辑页标识*/
	public final static String START_SIMPLE_PAGE_TAG = "ftl_isTab=1";
	/** 非简易编辑页标识*/
	public final static String START_NEWCOMMON_PAGE_TAG = "ftl_isTab=2";
	/** URL中标题参数的标识*/
	public static final String TITLE_TAG = "ftl_title=";
	

	/**刷新处理标识*/
	public static boolean isRefresh = false;

	/** WebView缓存大小*/
    private static final int MAX_CACHE_SIZE = 50 * 1024 * 1024;

	/** 点击方式字符串*/
	public static final String CLICK_WAY = "0";
	/** 标签库中传过来的Undefined标记值*/
	public final static String UNDEFINED = "undefined";
	/** 标签库中传过来的阅读记录时间*/
	public static final String RECENTLYTIME	= "recentlyTime";
	/** 标签库中传过来的内容类型*/
	public final static String CONTENTTYPE = "contentType";
	/** 标签库中传过来的点击方式*/
	public static final String BOOK_DETAIL_PAGE	= "1";
	/**上一次成功访问的URL*/
    public static String mSuccessUrl;
    /**
     * Pattern used to parse the page's recentlyTime: fourteen digits, from year down to seconds.
     */
    public static final String TIMEFORMATE = "yyyyMMddHHmmss";
	public static boolean vs_OpenFlag = false;

    /**
     * Below API 21 a CookieSyncManager instance must exist before CookieManager is used, so one is
     * created first from the application context when that context is available.
     */
    public void clearCookies(Context context) {
		try{
			if(android.os.Build.VERSION.SDK_INT < 21 && AppConfig.getContext() != null) {
				CookieSyncManager.createInstance(AppConfig.getContext());
			}
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();
			// Creates the helper singleton before its static flush runs.
			SessionCookieHelper.getInstance();
			SessionCookieHelper.flushCookies();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
    }

    /**
     * Finds the WebView cache directory for this API level and empties it only when its recursive
     * size reaches MAX_CACHE_SIZE (50 MB). For example, a 60 MB cache has its top-level entries
     * deleted, while a 10 MB cache is left alone.
     */
    public static void clearHTTPCache() {
		Context context = AppConfig.getContext();
		if (context != null) {
			String dirName = "";
			// API 15 to 18 use webviewCacheChromium under the cache dir, API 19 and later use
			// app_webview/Cache under the app data dir, and older versions use webviewCache.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
				dirName = context.getCacheDir()+"/webviewCacheChromium";
			} else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
				dirName = "/data/data/"+context.getPackageName()+"/app_webview/Cache";
			} else {
				dirName = context.getCacheDir()+"/webviewCache";
			}
			try {
				File dir = new File(dirName);
				Long fileLength = dirSize(dir);
				if (fileLength >= MAX_CACHE_SIZE) {
					if (dir != null && dir.exists() && dir.isDirectory()) {
						File files[] = dir.listFiles();
				        if (files != null) {
				            // Only direct children are deleted; File.delete fails on a non-empty
				            // subdirectory, so nested folders that still hold files remain.
				            for (File f : files) {
								f.delete();
				            }
				        }
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }


    /**
     * Adds file lengths recursively. listFiles returns null for a missing path or a plain file, so
     * such input yields 0 and the cache is then not cleared.
     */
    private static long dirSize(File dir) {
		long result = 0;
		File[] fileList = dir.listFiles();
		if (fileList != null) {
			for(int i = 0; i < fileList.length; i++) {
				if(fileList[i].isDirectory()) {
					result += dirSize(fileList[i]);
				} else {
					result += fileList[i].length();
				}
			}
		}
		return result;
	}



     /** 返回上一次成功访问的URL*/
    public static String getSuccessUrl() {
        return mSuccessUrl;
    }

    /** 从URL中取出并解码标题参数，没有时返回null*/
    public static String getTitleInUrl(String url) {
        String title = null;
        if (url != null) {
            // Example: "x?ftl_title=a%20b&k=1" takes the text between "ftl_title=" and the next
            // "&", giving "a b". With no later "&", the rest of the URL is used.
            int start = url.indexOf(TITLE_TAG);
            if (start != -1) {
                // The search for "&" starts at the tag, so earlier parameters cannot cut the title
                // short.
                int end = url.indexOf("&", start);
                if (end != -1) {
                    title = url.substring(start + TITLE_TAG.length(), end);
                } else {
                    title = url.substring(start + TITLE_TAG.length());
                }
                // If decoding fails, the raw undecoded substring is returned.
                try {
                    title = URLDecoder.decode(title, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
        return title;
    }


    // 同一动作在计时结束前重复回调时不再处理
    private Timer timer;

    // 上一次回调的动作
    private JSBridgeWebView.Actions lastAction;

	/**
	 * Both constructors initialise preferences before initView, so preference access is ready once
	 * construction ends.
	 */
	public JSWebView(Context context) {
		super(context);
		AppPreferences.init(context);
		initView();
	}

    @SuppressLint("HandlerLeak")
	public JSWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		AppPreferences.init(context);
		initView();
    }

    /**
     * Applies the fixed WebSettings and scroll bar setup that both constructors need.
     */
    @SuppressLint("NewApi")
	private void initView() {

		WebSettings webSettings = this.getSettings();

        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        webSettings.setSaveFormData(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        /**允许JS自动打开窗口*/
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

       this.requestFocus();

       /** 滚动条不滚动时自动淡出*/
       this.setScrollbarFadingEnabled(true);

       /** 重设滚动条风格*/
       this.setVerticalScrollBarEnabled(false);
       this.setHorizontalScrollBarEnabled(false);
       this.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

       /** 隐藏滚动条的阴影*/
       hideFadingEdge();
       
       // Returning false leaves the long press unconsumed, so the WebView's default long-press
       // handling still runs.
       this.setOnLongClickListener(new View.OnLongClickListener() {  
 
            @Override  
            public boolean onLongClick(View v) {  
                return false;  
            }  
        });  
    }
    
    /**
     * Looks up setOverScrollMode and OVER_SCROLL_NEVER by reflection. On API levels without them
     * the lookup throws, the exception is logged, and the default over-scroll effect stays.
     */
    private void hideFadingEdge() {
        try {
            Method overScrollMode = getClass().getMethod("setOverScrollMode",
                    new Class[] { int.class });
            Field OVER_SCROLL_NEVER = getClass().getField("OVER_SCROLL_NEVER");
            if (overScrollMode != null && OVER_SCROLL_NEVER != null) {
                // The field is static, so the object passed to getInt is ignored.
                overScrollMode.invoke(this,
                    new Object[] {OVER_SCROLL_NEVER.getInt(View.class) });
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }


	/**
	 * Null, empty and non-script URLs take the else branch. Only strings starting with
	 * "javascript" skip the header and URL bookkeeping of loadUrlBeforeCheck.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void loadUrl(String url) {
			if (this == null) {
				return;
			}
			if(!TextUtils.isEmpty(url) && url.startsWith("javascript")) {
				super.loadJavaScript(url);
			
			} else {
				loadUrlBeforeCheck(url);
				super.loadUrl(url);
			}
	}

	/**
	 * 如果要在loadUrl()之前设置些东西如addJavascriptInterface, setWebViewClient等，
	 * 则需要把这些设置封装到这里，然后在loadUrl()中调用这个方法
	 */
	protected void loadUrlBeforeCheck(String url) {

		if(url != null) {
			if(FilterWebView.isUrlValide(url)) {
				mUrl = url;
			}
			if(url != "javascript:f_getNewsContent()"){
				mCurrentURL = url;
			}
			try{
				// The suffix check includes the leading dot, so a host that only ends with the
				// domain text, without a dot boundary, gets no header.
				String host = Uri.parse(url).getHost();
				// The device header is added only when the host is the app's domain or one of its subdomains.
				if(null != host && (host.equals("obletec.com") || host.endsWith(".obletec.com"))){
					// The singleton is created before the static getDeviceId call. Any exception
					// here is logged, and loadUrl still loads the page.
					DeviceInfo.getInstance();
					addHttpHeader("terminalUniqueId",DeviceInfo.getDeviceId());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public synchronized void onDestroy() {
		super.onDestroy();
		
		if (mPopupWindow != null) {
			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
			mPopupWindow = null;
		}
		if (mContext != null) {
			mContext = null;
		}
		destroyTimer();
	}
    /**
     * Reads a whole asset file as a string: the buffer is sized from available() and filled with
     * one read. The bytes are decoded with the platform default charset. Returns "" when the
     * context is gone or opening or reading throws.
     */
    public String getJavaScript(String path) {
    	if (mContext == null) {
    		return "";
    	}
        AssetManager am = mContext.getAssets();
        String data = "";
        InputStream is = null;
        try {
            is = am.open(path);//拿到输入流
            int len = is.available();
            byte[] buffer = new byte[len];
            is.read(buffer);
            data = new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return data;
    }


	/**
	 * @param content 新闻内容回调
	 */
	@SuppressLint("NewApi")
	@Override
	public void getNewsContentCallback(String content) {};

	/**
	 * Dismissed on any touch by dispatchTouchEvent and on onDestroy.
	 */
	public PopupWindow mPopupWindow;///新闻字体大小弹窗

	/**
	 * 用于实现子类的刷新方法
	 */
	public void refreshView(){}

	// 主要功能是用来处理某些方法，不能被高频率调用的情况
	final void destroyTimer() {
		if (timer != null) {
			try {
				timer.cancel();
				timer = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	@Override
	public void onCallBack(JSBridgeWebView.Actions action, HashMap<String, String> info) {

        if (action==lastAction) {
            if (timer!=null) {
                return;
            }
        } else {
            destroyTimer();
            final Timer current = new Timer();
            timer = current;
            current.schedule(new TimerTask() {

                @Override
                public void run() {
                    // Runs on the Timer's own thread and clears the field if it still holds this
                    // timer, which ends the suppression window for the last action.
                    current.cancel();
                    if (timer == current) {
                        timer = null;
                    }

                }
            }, 1000);
        }

        lastAction = action;

		// Actions not listed here go to WebMaUtil.handleAction with the context, the action name,
		// this view and the callback data.
		switch (action) {
		case cityRefresh:
			refresh();
			break;
		case viewRefresh:
            // Posted through the handler so refreshView runs on the handler's thread, not
            // necessarily on the thread that delivered the callback.
            if (mWebOperationHandler != null) {
                mWebOperationHandler.sendEmptyMessage(JSBridgeWebView.Actions.viewRefresh.ordinal());
            }
			break;
		case reScan:
			reScan();
			break;
		case getISBNRes:
			getISBNRes();
			break;
		case getScrollableArea:
			getScrollableArea(info);
			break;
		case documentReady:
			stopPageLoading();
			break;

		default:
			WebMaUtil.handleAction(mContext, action.toString(), this, info);
			break;
		}

	}
	private BaseWebFragment.PageReadyObserver mPageReadyObserver;

	public void setPageReadyObserver(BaseWebFragment.PageReadyObserver observer) {
		mPageReadyObserver = observer;
	}

	private boolean mNeedRefresh;

    public void setIsRefreshCurrentPage(boolean mIsRefreshCurrentPage) {
        this.mIsRefreshCurrentPage = mIsRefreshCurrentPage;
    }

	/**
	 * 页面加载完毕
	 */
	private void stopPageLoading() {
		if (mPageReadyObserver != null) {
			mPageReadyObserver.onPageReady(null);
		}

		// 让调用js时生成 tlbs 对象
		super.loadJavaScript("javascript:top.tlbs={};top.tlbsEmbed=true;");

	}

	/**
	 * Turns the JSON array in info "data" into banner bounds. Each top and bottom is multiplied by
	 * screen density, and top is then lowered by 100 px. Example: density 2, top 150, bottom 300
	 * gives mTop 200 and mBottom 600.
	 */
	private void getScrollableArea(HashMap<String, String> info) {
		if (info != null) {
			try {
				JSONArray jsonData = null;
				jsonData = new JSONArray(info.get("data"));

                // An empty array, or no application context, leaves the previous list untouched.
                if (jsonData != null && jsonData.length() > 0) {
                    if (mPagerDesc == null)
                        mPagerDesc = new ArrayList<PagerBannerDesc>();
                    if (AppConfig.getContext() != null) {
                        DisplayMetrics metrics = AppConfig.getContext()
                                .getResources().getDisplayMetrics();
                        // The list is cleared before parsing. If an item lacks top or bottom,
                        // JSONException stops the loop, and only the items added before it remain.
                        mPagerDesc.clear();
                        for (int i = 0; i < jsonData.length(); i++) {
                            JSONObject item = jsonData.getJSONObject(i);
                            PagerBannerDesc ba = new PagerBannerDesc();
                            ba.mTop = (int) (item.getDouble("top")
                                    * metrics.density - 100);
                            ba.mBottom = (int) (item.getDouble("bottom")
                                    * metrics.density);
                            mPagerDesc.add(ba);
                        }
                    }
                }

			} catch (RuntimeException e) {
				e.printStackTrace();
            } catch(JSONException e){
                e.printStackTrace();
            }

		}
	}

	/** 转义字符串，使其能安全放入JS单引号字符串中*/
	private static String escapeJsString(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	public void notifyApkDownloadProgress(String url, String state, String msg) {
		// All three values are escaped, so quotes or line breaks in them cannot end the JS string
		// early.
		loadJavaScript(
				"javascript:c_notifyApkDownloadProgress('" + escapeJsString(url) + "','" + escapeJsString(state) + "','" + escapeJsString(msg) + "')");
	}
	public void notifyDownloadProgress(String value, String msg, String type) {
		loadJavaScript("javascript:notifyDownloadProgress('" + escapeJsString(value) + "','" + escapeJsString(msg) + "','"+escapeJsString(type)+"')");
	}

	/**
	 * Only addContact is handled. It builds an addContact call with the session id and the escaped
	 * contact JSON, then loads the string returned by AppConfig.stripTokenId.
	 */
	public void submitToServer(JSBridgeWebView.Actions action, ArrayList<String> mDestList) {
		String contact = "";
		String tokenId = "";
		switch (action) {
		case addContact:
			contact = escapeJsString(generateContact(mDestList));
			String h5Url = "javascript:addContact(" + "'"
					+ AppConfig.getSessionId() + "'" + "," + "'"
					+ contact + "'" + ")";
			tokenId = AppConfig.stripTokenId(h5Url);
			loadJavaScript(tokenId);
			break;

		default:
			break;
		}
	}

	/**
	 * The list alternates name and number, so each odd index i pairs entry i-1 with entry i. For
	 * example ["n1","p1","n2","p2"] gives
	 * [{"name":"n1","phoneNumber":"p1"},{"name":"n2","phoneNumber":"p2"}]. An odd-length list
	 * drops the last name.
	 */
	private String generateContact(ArrayList<String> mDestList) {

		String contactStr = "";
		try {
			JSONArray contactJsonArr = new JSONArray();
			for (int i = 0; i < mDestList.size(); i++) {
				if (i % 2 != 0) {
					JSONObject itemJson = new JSONObject();
					itemJson.put("name", mDestList.get(i - 1));
					itemJson.put("phoneNumber", mDestList.get(i));
					contactJsonArr.put(itemJson);
				}
			}
			contactStr = contactJsonArr.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return contactStr;
	}


	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While the popup is shown, a touch only dismisses it and is consumed, so the page never
		// receives that touch.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}


	private void refresh() {

		// Sends a broadcast with a fixed action string. It does nothing after onDestroy has
		// cleared the context.
		if (mContext != null) {
			Intent intent = new Intent("CHANGE_CITY_REFRESH_ACTIONcom.ophone.reader.ui");
			mContext.sendBroadcast(intent);
		}
	}


	/**
	 * 当前缓存时间和原来缓存中的最近访问时间(秒)，误差小于60秒，则认定缓存里存的是此次书籍。
	 */
	public static HashMap<String,String> getComparedParams(
			HashMap<String, String> params) {

		HashMap<String,String> localCacheMap = JSWebView.getLocalParams(params.get("contentID"),params.get("authorName"));
		if(localCacheMap == null || localCacheMap.get(JSWebView.RECENTLYTIME) == null) {
			return params;
		}

		localCacheMap.put("chargeMode", params.get("chargeMode"));

		if(params.get(JSWebView.RECENTLYTIME) != null && !params.get(JSWebView.RECENTLYTIME).equals(JSWebView.UNDEFINED) && !params.get(JSWebView.RECENTLYTIME).equals("")) {
			String paramsTime = params.get(JSWebView.RECENTLYTIME);
			SimpleDateFormat timeformate= new SimpleDateFormat(TIMEFORMATE);
			try {
				Date recentlyTime = timeformate.parse(paramsTime);


				// The page time is in date format and the stored time is in milliseconds. The
				// record is reused when the page time is at most 60,000 ms later. Example: 30 s
				// later gives 30000 and the merged local map is returned; 90 s later falls through
				// to params. Because only an upper bound is checked, any earlier page time also
				// matches.
				long time = recentlyTime.getTime()-Long.parseLong((localCacheMap.get(JSWebView.RECENTLYTIME)));
				if (time <= 60 * 1000) {
					localCacheMap.put(JSWebView.CONTENTTYPE, params.get(JSWebView.CONTENTTYPE));
					String bigLogoTemp = params.get("bigLogo");
					if (bigLogoTemp != null) {
						localCacheMap.put("bigLogo", bigLogoTemp);
					}
					String contentNameTemp = params.get("contentName");
					if(contentNameTemp != null){
						localCacheMap.put("contentName",contentNameTemp);
					}
					String downMaxVersionTemp =  params.get("downMaxVersion");
					if(downMaxVersionTemp != null){
						localCacheMap.put("downMaxVersion",downMaxVersionTemp);
					}
					return localCacheMap;
				}

			}catch (Exception e){
				e.printStackTrace();
			}
		} else {

				// When the page sends no usable time, the local record is trusted. The page's
				// contentType, bigLogo and contentName are copied in, but downMaxVersion is not.
				localCacheMap.put(JSWebView.CONTENTTYPE, params.get(JSWebView.CONTENTTYPE));
				String bigLogoTemp = params.get("bigLogo");
				if (bigLogoTemp != null) {
					localCacheMap.put("bigLogo", bigLogoTemp);
				}
				String contentNameTemp = params.get("contentName");
				if(contentNameTemp != null ){
					localCacheMap.put("contentName",contentNameTemp);
				}
				return localCacheMap;
		}
		return params;
	}

	/**
	 * 根据书籍id拿到本地的阅读记录数据，数据结构是封装成一个Map
	 */
	private static HashMap<String,String> getLocalParams(String contentId,String authorName) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		if(contentId != null && contentId.length() > 0) {
			CacheRow query = SystemBookmarkRepository.getInstance().findByKey(contentId);
			if(query != null){
				hashMap.put("contentID",contentId);
				hashMap.put(JSWebView.CONTENTTYPE, query.getText4());
				hashMap.put("chapterID", query.getText8());
				hashMap.put("offset", query.getVersion().toString());
				hashMap.put("contentName", query.getText3());
				hashMap.put("bigLogo", query.getText5());
				hashMap.put(JSWebView.RECENTLYTIME, query.getCreatedTime().toString());
				hashMap.put("downMaxVersion",query.getText18());
				if(!TextUtils.isEmpty(query.getText14())) {

					hashMap.put("authorName", query.getText14());
				} else {
					hashMap.put("authorName", authorName);
				}
			}
		}
		
		return hashMap;
	}

	/**
	 * Minimum versionCode accepted by getMMState; anything lower is reported as MM_LOW_VERSION.
	 */
	private final int MM_MINIMUM_VERSIONCODE = 35;///移动MM最小可用版本

    private final String MM_PACKAGE_NAME = "com.aspire.mm";

    private final int MM_INSTALLED = 0;
    private final int MM_UNINSTALLED = -1;
    private final int MM_LOW_VERSION = -2;

    public int mMMState = MM_UNINSTALLED;

	/**
	 * Returns 0 when the package exists with versionCode of at least 35, and -2 when it is lower
	 * (for example 34). Returns -1 when the lookup throws, as getPackageInfo does for a package
	 * that is not installed.
	 */
	protected int getMMState(Context context) {
        int ret = MM_INSTALLED;

		try {
            PackageInfo mmPackageInfo = context.getPackageManager().getPackageInfo(MM_PACKAGE_NAME, 0);
            if(mmPackageInfo != null){
               if(mmPackageInfo.versionCode < MM_MINIMUM_VERSIONCODE){
                    ret = MM_LOW_VERSION;
                }
            } else {
                ret = MM_UNINSTALLED;
            }
		} catch (Exception e) {
         ret = MM_UNINSTALLED;
		}

		return ret;
	}


    /**
     * Ends the hosting screen. This requires the view to have been built with an Activity context,
     * because the context is cast to Activity.
     */
    public void reScan() {
        if(mContext != null) {
            ((Activity)mContext).finish();
        }
    }

    private String isbnRes;

    public void getISBNRes() {
        // Pushes the value last stored by setIsbnRes. If none was set, the page receives the text
        // "null".
        loadJavaScript("javascript:pushRes('"+escapeJsString(isbnRes)+"')");
    }

    public void setIsbnRes(String res) {
        this.isbnRes = res;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the view. Messages
     * other than viewRefresh are ignored.
     */
    private Handler mWebOperationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if( msg.what == JSBridgeWebView.Actions.viewRefresh.ordinal()) {
                 // refreshView runs before the onStartRefreshView hook, so subclasses see their
                 // refresh already started when the hook fires.
                 refreshView();
                onStartRefreshView();
            }
        }
    };

	public boolean ismNeedRefresh() {
		return mNeedRefresh;
	}

	public void setmNeedRefresh(boolean mNeedRefresh) {
		this.mNeedRefresh = mNeedRefresh;
	}

	/**
	 * Empty hook for subclasses, called after refreshView in the handler.
	 */
	protected void onStartRefreshView(){};

	/**
	 * 记录是否刷新了当前页面（多用在登录成功的情况）
	 */
	public boolean mIsRefreshCurrentPage = false;
}
