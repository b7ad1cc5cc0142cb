/*
 * Hosts a web page in a CommonWebFragment and links it to the rest of the reader app. It reads the
 * launch intent into flags and a URL, builds the title bar and fragment, and decides on each
 * resume whether to load the page, reload it or leave it alone. Two broadcast receivers registered
 * in initData push refresh, download, install and location events into the page through
 * ObleTecWebView notify calls or JavaScript, and clear() unregisters them. While isSingle is true,
 * creating a new page finishes the previous one held in the static mInstance. Permission grants,
 * the one-shot qxtPending flag and page-load completion together gate a single LocalMainActivity
 * data init and start BI report, and a right swipe opens a reader for the content last passed to
 * setActivityParams.
 */
package com.obletec.bplusc.web;

import com.obletec.uilib.permission.PermissionHelper;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcc.migupaysdk.interfaces.PayCallback;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.dragview.LoadingActivity;
import com.obletec.bplusc.presenter.model.pay.QueryWeChatSignResultRsp;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.fm.RadioFMActivity;
import com.obletec.bplusc.reader.listeningbook.ListeningBookActivity;
import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.bplusc.reader.stealbook.LocationHelper;
import com.obletec.bplusc.reader.ui.share.FeedBackShareDataModel;
import com.obletec.bplusc.share.ShareStateManager;
import com.obletec.bplusc.unifypay.UnifyPayManager;
import com.obletec.bplusc.web.fragment.CommonWebFragment;
import com.obletec.bplusc.web.fragment.MainWebPageFragment;
import com.obletec.bplusc.web.hybrideimp.CallTypeJSHandler;
import com.obletec.bplusc.web.hybrideimp.HybridHandlerManager;
import com.obletec.bplusc.websearch.util.SearchRequestSender;
import com.obletec.bplusc.websearch.util.SearchResultInfo;
import com.obletec.config.AppConfig;
import com.obletec.network.download.core.NetworkConfig;
import com.obletec.utils.sms.NetworkManager;
import com.obletec.reader.BookReader;
import com.obletec.uilib.dialog.CommonDialogs;
import com.obletec.uilib.dialog.CommonReaderDialog;
import com.obletec.uilib.permission.PermissionCallback;
import com.obletec.uilib.view.AdvancedWebView;
import com.obletec.uilib.view.CMTitleBar;
import com.obletec.uilib.view.ScrawlFrameLayout;
import com.obletec.uilib.view.ScrawlDialog;
import com.obletec.utils.ToastUtils;
import com.obletec.utils.database.framework.entity.GexinPush;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.analytics.EventParams;
import com.obletec.utils.statistics.EventReporter;
import com.obletec.utils.stat.EventTracker;
import com.obletec.utils.storage.StoragePaths;
import com.obletec.web.activity.WebBaseActivity;
import com.obletec.web.fragment.BaseWebFragment;
import com.obletec.web.hybride.HybridHandler;
import com.obletec.web.view.ObleTecWebView;
import com.obletec.web.view.FilterWebView;
import com.obletec.web.view.JSBridgeWebView;
import com.obletec.web.view.JSWebView;
import com.renvilia.reader.ui.R;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;

/**
 * 通用网页界面
 */
public class CommonWebPage extends WebBaseActivity implements BaseWebFragment.JsObserver 

{
    /**
     * 分享数据模式类
     */
    private FeedBackShareDataModel mFeedBackShareDataModel;
    
    /** url */
    String mUrl;
    
    /**
     * Base Webview Fragment
     */
    protected CommonWebFragment mWebFragment;

    private final String TAG = "CommonWebPage";
    
    /** 标题栏 **/
    private CMTitleBar cmTitleBar;

    /** mm状态 **/
    private int mMMStatus;

    /** 是否按下返回键 */
    private boolean mIsKeyDown = false;
    
    /**
     * Handles the refresh, city-change, finish, voice-search, APK download, download-delete and
     * location actions; created and registered in initData, unregistered and nulled in clear.
     */
    private BroadcastReceiver mBroadcastReceiver;
    /**
     * Handles package added/removed broadcasts and turns them into install status codes for the
     * page; registered in initData, unregistered in clear.
     */
    private BroadcastReceiver mInstallBroadcastReceiver;
    /** 是否需要刷新 **/
    boolean mNeedRefresh = false;
    
    /**
     * When true, getIntentData also reads the GexinItemData push item, which setWebFragment hands
     * to the fragment.
     */
    private boolean mIsFromNotice = false;
    
    /**
     * Set by openUrl; makes loadUrl skip the ISBN and no-network error pages and pass reload true
     * to the fragment on every load.
     */
    private boolean isFromMyspace = false;
    
    /**
     * Intent extra key whose boolean value getIntentData copies into the static mShowBackMMBar.
     */
    public static final String SHOW_BACK_MM_BAR ="SHOW_BACK_MM_BAR";
    
    /**Intent中传入的识别内容*/
	private String resultString = "";
	
	/**没有ISBN结果时使用的页面标识*/
	private String noResult = "noISBNResult.html";
	
	/**
	 * Marker value put into mUrl when an ISBN lookup starts without network; loadUrl renders it as
	 * the bundled error page instead of loading it.
	 */
	private String noInternet = "noInternet.html";
	
	/** 返回到MM的提示栏 **/
    private TextView mBackMMView;
    
    /**
     * Static so getBackToMMStatus can read it without an instance; each new page overwrites it
     * from its intent, and hideMMtitle or a search click resets it to false.
     */
    private static boolean mShowBackMMBar = false;

    /** 是否已经请求加载H5页面 **/
    private boolean mIsLoadedPage;
    
    /**
     * Bank-binding launch: initView hides the bookstore, setting and search icons, and
     * onBackClickListener finishes at once.
     */
    private boolean  mIsBindBank = false;
    
    /** 是否需要读取用户信息 **/
    private boolean mIsLoadUserInfoPage = false;
    
    /** 标题栏右侧图标类型 **/
    public static String TOP_TITLE_ID_BOOKSTORE = "0";
	
	/**
	 * Value of the right_icon extra that makes initView show the setting icon; any other value, or
	 * none, shows the bookstore icon.
	 */
	public static String TOP_TITLE_ID_SETTING = "1";
	
	/**
	 * Copied into mNeedRefresh by initView, so the first onResume reloads the page instead of
	 * doing a plain load.
	 */
	private boolean mIsNeedRefresh = false;
	
	/**
	 * Personal-page launch: initView swaps the bookstore icon for the personal close button.
	 */
	private boolean mIsFromPersonalPage = false;
	
	/**
	 * Setting-page launch: initView hides the bookstore and search icons.
	 */
	private boolean isFromSetting = false;
	
	/**
	 * Read from the share_app extra; hides the bookstore and search icons like the other launch
	 * sources.
	 */
	private boolean isFromMyPage = false;
	
	/**
	 * Share-from-setting launch: hides the bookstore and search icons.
	 */
	private boolean isFromSettingShare = false;
	
	protected boolean mIsNeedQuitRefresh = false;
	
	protected boolean mIsNeedHideTitlebar =  false;

	/**
	 * Intent extra key for mIsLoadUserInfoPage, which makes refresh() ask the web view to reload
	 * the current page.
	 */
	public static String IS_LOAD_USER_INFO = "is_load_user_info";
	
	/**
	 * Read from the disableRefresh extra and passed unchanged to the fragment's
	 * setSupprotPullRefresh.
	 */
	protected boolean mDisablePullRefresh = false;
	
	/**
	 * Passed to the fragment in setWebFragment; this class only reads it and leaves it at false.
	 */
	protected boolean mIsFromeMiguStorePage = false;
	
	/** 是否可以右划打开书籍信息*/
	private boolean mCanDragRight = false;
	
	/**
	 * Reader parameters stored by setActivityParams and read by onDraginFinished; clear() empties
	 * and nulls it, which onDraginFinished checks before use.
	 */
	private HashMap<String,String> params = new HashMap<String,String>();
	
	/**
	 * contentType extra; the value "1" makes every loadUrl start the bookReaderPage-to-detail
	 * timer.
	 */
	private String mContentType = null;
	
	/**
	 * Push item read only for notice launches and forwarded to the fragment; nulled in clear.
	 */
	GexinPush mGexinItemData;
	
	/**
	 * When true, loadUrl turns every load into a reload.
	 */
	private boolean mIsBookMoreWonderFullPage = false;
	
	/** 是否是从私有空间界面跳转过来 **/
	private boolean isFromPrivatePage;
	
	/** 是否单例 **/
	protected boolean isSingle = true;
	
	/**
	 * Latest created page, returned by getInstance; onCreate finishes an older one and clear()
	 * nulls it only when it still points at the page being cleared.
	 */
	private static CommonWebPage mInstance;
	
	/**
	 * Set once initView starts an ISBN lookup; onResume then skips its own load of mUrl, and
	 * loadUrl treats the noResult marker as the no-result error page.
	 */
	private boolean fromIsbn = false;
	
	/**
	 * Hybrid handler made in setWebFragment with this page as JS observer, and replaced by a fresh
	 * one on each install broadcast; clear() detaches the observer.
	 */
	HybridHandler mHybridHandler;
    /**
     * ContentId extra, sent as bookID in the start BI event.
     */
    private String mContentId;
    
    /** 是否需要发送启动BI */
    boolean isNeedSendBI = false;
    
    /** 是否从QXT启动 */
    private boolean mIsFromQxt = false;
    
    /** 是否需要显示权限提示框 **/
    boolean isPermissionDialogShow;
    
    /** 是否已初始化LocalMainActivity **/
    private boolean hadInitLocalMain = false;
    
    /** 咪咕聚合支付回调**/
    private PayCallback mPayCallback;
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	// qxtPending is consumed here: the page becomes the QXT launch, queues the start BI event,
    	// and resets the flag so a later page does not take it over.
    	if (com.obletec.bplusc.appcore.AppConfig.qxtPending) {
			mIsFromQxt = true;
			isNeedSendBI = true;
			com.obletec.bplusc.appcore.AppConfig.qxtPending = false;
		}
		// If LocalMainActivity is already initialized, marking it here makes initLocalMainAndBI do
		// nothing for this page.
		if (LocalMainActivity.isInitialized()) {
			hadInitLocalMain = true;
		}
    	// Only one single-instance page stays alive: an older page is finished before this one
    	// takes mInstance.
    	if (isSingle) {
    		if (mInstance != null && mInstance != this) {
        		mInstance.finish();
        		mInstance = null;
        	}
    	}
    	mInstance = this;
        setContentView(R.layout.common_simple_page_layout);
        
        // initData must run before initView, since it reads the intent URL and flags that initView
        // and setWebFragment rely on.
        initData();
        try {
			// A failure while building views is only logged, so the page keeps whatever was built
			// before the exception.
			initView();
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        // 通过反射添加FLAG_NEEDS_MENU_KEY
        try {
            // Looked up by reflection so a platform without the field just skips the flag; both
            // lookup failures are ignored.
            getWindow().addFlags(android.view.WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY")
            .getInt(null));
        } catch (final NoSuchFieldException exception) {
        	 // Ignore Do Nothing
        } catch (IllegalAccessException e) {
        	 // Ignore Do Nothing
        }
        
        // Asked last, after the views exist, since the denial path opens a dialog on this
        // activity.
        requestPermissionForStart();
    }
	
    public static CommonWebPage getInstance() {
    	return mInstance;
    }
	
	/**
	 * One of three entry points to the one-time init, with onPause and the permission grant; the
	 * checks inside stop it from running twice.
	 */
	public void onPageLoadFinish() {
		initLocalMainAndBI();
	}
	
	/** 执行LocalActivity和初始化一些BI数据 */
	final void initLocalMainAndBI() {
		// Runs only for a QXT launch with permissions granted, and at most once: hadInitLocalMain
		// is set here after the work, or already in onCreate when LocalMainActivity was
		// initialized.
		if (!hadInitLocalMain && PermissionHelper.hasPermissions(this) && mIsFromQxt)
	    {
			initLocalMainActivityData();
			initBI();
			hadInitLocalMain = true;
	    }
	}

	/**
	 * Prefers posting MSG_INIT_DATA to LocalMainActivity's handler so the init runs on that
	 * handler's thread, falling back to a direct initData call; any exception, including a missing
	 * instance, is caught and logged.
	 */
	private void initLocalMainActivityData() {
		try {
			// 发送消息初始化数据
			Handler localMainActivityHanlder = LocalMainActivity.getInstance().getHandler();
			if (localMainActivityHanlder != null) {
				localMainActivityHanlder
				.sendEmptyMessage(LocalMainActivity.MSG_INIT_DATA);
			} else {
				LocalMainActivity.getInstance().initData();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
     * 初始化数据
     */
    private void initData()
    {
    	// Reads the intent first; when it holds neither a URL nor an ISBN result the page
    	// finishes, but initData still goes on and registers the receivers.
    	getIntentData();
    	
    	mBroadcastReceiver =new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent)
            {
            	if (intent != null)
            	{
            		// Every action needs the fragment's view to be an ObleTecWebView; otherwise
            		// the broadcast is ignored.
            		if (mWebFragment != null && mWebFragment.getWebView() != null && mWebFragment.getWebView() instanceof ObleTecWebView) {
            			ObleTecWebView webView  = (ObleTecWebView) mWebFragment.getWebView();
            			String action = intent.getAction();
                    	// My-space pages reload every time; otherwise a set mLoginB flag absorbs
                    	// one refresh and is cleared, a session timeout either loads the
                    	// post-login URL or marks a reload for the next resume, and any other
                    	// state cancels a pending refresh.
                    	if ("WEB_VIEW_REFRESH_ACTIONcom.ophone.reader.ui".equals(action))
                    	{
                    		//刷新我的空间不需要判断
                    		if(mUrl != null && mUrl.contains(MainWebPageFragment.MY_PERSON_SPACE)){
                    			loadUrl(mUrl, false);
                    		}else if (webView.mLoginB) {// 如果登录B的标志存在，不做任何操作，以免给B重复load
                        		webView.mLoginB = false;
                        	} else if (webView.sessionOut) {
                        		webView.sessionOut = false;
                        		if (ObleTecWebView.getSuccessUrl() != null && !ObleTecWebView.getSuccessUrl().equalsIgnoreCase("")) {//如果存在登录成功后跳转的url,就加载它，否则刷新当前页面
                        			try{
                        				// Cookie clearing failures are ignored so the post-login
                        				// URL still loads.
                        				webView.clearCookies(CommonWebPage.this);
                            		}catch (Exception e) {
                            		}
                        			loadUrl(ObleTecWebView.getSuccessUrl(), true);
                        		} else {
                        			mNeedRefresh = true;
                        		}
                        	} else {
                        		mNeedRefresh = false;
                        	}
                            
                    	} else if ("CHANGE_CITY_REFRESH_ACTIONcom.ophone.reader.ui".equals(action)){
                    		refresh();
                    	} else if ("VOICESEARCH".equals(action)) {
                    		// The keyword is URI-encoded and appended with "&kw=", so a URL
                    		// "…?a=1" with KEYWORD "x y" becomes "…?a=1&kw=x%20y"; a URL failing
                    		// isUrlValide loads nothing.
                    		String KW = intent.getStringExtra("KEYWORD");
                        	String Url = intent.getStringExtra("URL");
                        	if (Url != null && FilterWebView.isUrlValide(Url)) {
                        		webView.loadUrl(Url + "&kw=" + Uri.encode(KW));
                        	}
                    	} else if ("FINISH_COMMON_WEB_PAGEcom.ophone.reader.ui".equalsIgnoreCase(action)) {
                    		finish();
                    	} else if ("APK_DOWNLOAD_BROADCASTcom.ophone.reader.ui".equalsIgnoreCase(action)) {
                    		Bundle bundle = intent.getExtras();
                    		DownloadItem data = (DownloadItem) bundle.getSerializable("apk_download_data");
                    		if (data != null) {
                    			// DownloadItem fields are used here as statusIndex = state,
                    			// fileStatus = amount done and path = total as a decimal string; a
                    			// non-numeric path is logged and leaves totalSize at 0.
                    			int downloadStatus = data.statusIndex;					// 下载状态
        				        int finishSize = data.fileStatus;						// 当前下载进度
        				        int fromWallApkDwnload = bundle.getInt("from_application_wall_apk_download");
        				        int totalSize = 0;
        				        if (data.path != null) {
        				        	try{
        				        		totalSize = Integer.valueOf(data.path);	// 下载总进度
        				        	}catch (Exception e){
        				        		e.printStackTrace();
        				        	}
        				        }
        				        
        				        String productId = data.name;
        				        // Percent with one decimal in the default locale; finishSize 512
        				        // of totalSize 2048 gives 25.0 and "25.0%", while a totalSize of 0
        				        // gives "0.0%".
        				        String percent = String.format("%.1f",(float)(totalSize>0 ? ((float) finishSize / (float) totalSize) * 100 : 0)) + "%";
        				        // Download states map to page codes 0→"1", 1/4/5/6→"2", 2→"0",
        				        // 3→"3", and other states send nothing;
        				        // from_application_wall_apk_download equal to 1 routes to
        				        // notifyApkDownloadProgress, any other value to
        				        // notifyDownloadProgress.
        				        switch(downloadStatus) {						// 下载状态分发
        						case 0:
        							if(fromWallApkDwnload == 1){
        								webView.notifyApkDownloadProgress("1", percent, productId);
        							}else{
        								webView.notifyDownloadProgress("1", percent, productId);
        							}		
        							break;
        						case 1:
        						case 4:
        						case 5:
        						case 6:
        							if(fromWallApkDwnload == 1){
        								webView.notifyApkDownloadProgress("2", percent, productId);
        							}else{
        								webView.notifyDownloadProgress("2", percent, productId);
        							}	
        							break;
        						case 2:
        							if(fromWallApkDwnload == 1){
        								webView.notifyApkDownloadProgress("0", percent, productId);
        							}else{
        								webView.notifyDownloadProgress("0", percent, productId);
        							}	
        							break;
        						case 3:
        							if(fromWallApkDwnload == 1){
        								webView.notifyApkDownloadProgress("3", percent, productId);
        								// A finished app-wall download also starts the install
        								// from the localPath cached under the product id; no
        								// cached path means no install.
        								String filePath = NetworkConfig.getCacheConfig(productId, "localPath");
        								if(filePath != null)
        								{
        									com.obletec.bplusc.appcore.AppConfig.installApk(getApplicationContext(),filePath);
        								}
        							}else{
        								webView.notifyDownloadProgress("3", percent, productId);
        							}	
        							break;
        						default:
        							break;
        				    	}
                    		}
                    	} else if ("APK_DOWNLOAD_DELETE_BROADCASTcom.ophone.reader.ui".equalsIgnoreCase(action)) {
                    		Bundle bundle = intent.getExtras();
                    		DownloadItem data = (DownloadItem) bundle.getSerializable("apk_download_data");
                    		if (data != null) {
                    			String productId = data.name;
                    			// A deleted download is reported as code "5" with an empty
                    			// percent.
                    			webView.notifyDownloadProgress("5", "", productId);
                    		}
                    	} else if("upload_location_to_b".equalsIgnoreCase(action)){
                    		// Pushes the location key, latitude and longitude to the page's
                    		// setClientValue, each as a single-quoted JS string argument.
                    		webView.loadUrl("javascript:setClientValue('" + LocationHelper.getLocationKey()+"','" + LocationHelper.getLatitude()+"','" + LocationHelper.getLongitude() + "')");
                    	} 
            		}            		
                    
                }
            }
        };
        // The filter lists all seven actions the receiver above checks; an action added there must
        // be added here too or it never arrives.
        IntentFilter filter = new IntentFilter("WEB_VIEW_REFRESH_ACTIONcom.ophone.reader.ui");
        filter.addAction("CHANGE_CITY_REFRESH_ACTIONcom.ophone.reader.ui");
        filter.addAction("FINISH_COMMON_WEB_PAGEcom.ophone.reader.ui");
        filter.addAction("VOICESEARCH");
        filter.addAction("APK_DOWNLOAD_BROADCASTcom.ophone.reader.ui");
        filter.addAction("APK_DOWNLOAD_DELETE_BROADCASTcom.ophone.reader.ui");
        filter.addAction("upload_location_to_b");
        // Only the app's own broadcasts reach the receiver: the voice search's address is loaded into the page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
        
        mInstallBroadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// Package broadcasts carry the package name as the scheme-specific part of their
				// data URI, so an intent without data is dropped.
				if ((intent == null) || (intent.getData() == null)) {
					return;
				}
				if (mWebFragment == null || mWebFragment.getWebView() == null || !(mWebFragment.getWebView() instanceof ObleTecWebView)) {
					return;
				}
				
				ObleTecWebView webView  = (ObleTecWebView) mWebFragment.getWebView();
				
				// A fresh handler is built for each broadcast and stored in mHybridHandler; here
				// only its productIdMap is read, to tell the two channels apart.
				HybridHandlerManager mgr = new HybridHandlerManager(CommonWebPage.this);
				mHybridHandler = mgr.createHybridHandler("call_type_task");
				if (mHybridHandler == null || !(mHybridHandler instanceof CallTypeJSHandler)) {
					return;
				}
				String productId = null;
				// Code "4" reports an install; a package with no productId is reported by package
				// name through the app-wall call, otherwise by productId.
				if(Intent.ACTION_PACKAGE_ADDED.equalsIgnoreCase(intent.getAction())) {
					String packageName = intent.getData().getSchemeSpecificPart();
					if( ((CallTypeJSHandler) mHybridHandler).productIdMap != null)
					{
						productId = ((CallTypeJSHandler) mHybridHandler).productIdMap.get(packageName);
					}

					if(productId == null)
					{
						// 免应用墙渠道
						webView.notifyApkDownloadProgress("4", "", packageName);
					}else{
						// 免注册渠道
						webView.notifyDownloadProgress("4", "", productId);
					}						
				} else if(Intent.ACTION_PACKAGE_REMOVED.equalsIgnoreCase(intent.getAction())){
					// On removal the page learns whether the APK can be installed again: a missing
					// .cfg file or missing APK file gives "5", while an APK still on disk gives
					// "3" plus a view refresh.
					String packageName = intent.getData().getSchemeSpecificPart();
					File cfgFile = null;
					if( ((CallTypeJSHandler) mHybridHandler).productIdMap != null)
					{
						productId = ((CallTypeJSHandler) mHybridHandler).productIdMap.get(packageName);
					}
					
					if(productId == null)
					{
						// 免应用墙渠道
						cfgFile = new File(StoragePaths.getAppWallApkCfgPath() + "_" + packageName + ".cfg");
	    			}else{
	    				// 免注册渠道
	    				cfgFile = new File(StoragePaths.getApkCfgPath() + "_" + packageName + ".cfg");
	    			}
					
					if (!cfgFile.exists()) {
						if(productId == null)
						{
							webView.notifyApkDownloadProgress("5", "", packageName);
						}else{
							webView.notifyDownloadProgress("5", "", productId);
						}
						return;
	    			}
					
					// Both channels look the local APK path up by package name, from the cache
					// config for app-wall and the APK config otherwise.
					String apkLocalPath = null;
					if (productId==null) {
	    				// 免应用墙渠道
	    				apkLocalPath = NetworkConfig.getCacheConfig(packageName, "localPath");
	    			}else{
	    				// 免注册渠道
	    				apkLocalPath = NetworkConfig.getApkConfig(packageName, "localPath");
	    			}	
					
					if (apkLocalPath != null) {
						File apkFile = new File(apkLocalPath);
	    				if (apkFile.exists()) {
	    					if(productId == null)
							{
								webView.notifyApkDownloadProgress("3", "", packageName);
							}else{
								webView.notifyDownloadProgress("3", "", productId);
							}
	    					
	    					webView.refreshView();
	    					
	    					return;
	    				}
					}
					if(productId == null)
					{
						webView.notifyApkDownloadProgress("5", "", packageName);
					}else{
						webView.notifyDownloadProgress("5", "", productId);
					}
				}
			}
        	
        };
        IntentFilter installIntent = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        installIntent.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // The "package" data scheme is required: package broadcasts carry package: URIs, and a
        // filter with no scheme would not match them.
        installIntent.addDataScheme("package");
        registerReceiver(mInstallBroadcastReceiver, installIntent);
    }

	protected void getIntentData() {
		Intent intent = getIntent();
    	// ISBN recognition text; a non-empty value later switches initView into the ISBN lookup
    	// flow.
    	if (intent.getStringExtra("result") != null && intent.getStringExtra("result").length() > 0) {
    		resultString = intent.getStringExtra("result");
    	}
    	
    	if (intent.getStringExtra("URL") != null && intent.getStringExtra("URL").length() > 0) {
    		String url = intent.getStringExtra("URL");
    		// Only a URL passing isUrlValide is kept, so an invalid URL leaves mUrl null.
    		if (FilterWebView.isUrlValide(url)) {
    			mUrl = url;
    		}
    		new StringBuilder("webView getIntentData() --->>> mUrl ---->>>  ").append(mUrl);
    	} else if(TextUtils.isEmpty(resultString)) {
    		finish();
    	}
    	
		if (intent.getStringExtra("ContentId") != null) {
			mContentId = intent.getStringExtra("ContentId");
		}
    	
    	mIsFromNotice = intent.getBooleanExtra("isFromNotice", false);
    	mIsFromPersonalPage = intent.getBooleanExtra("is_from_personal_page", false);
    	isFromMyspace = intent.getBooleanExtra("isFromMyspace", false);
    	mIsBindBank = intent.getBooleanExtra("isFromBindBank", false);
    	isFromSetting = intent.getBooleanExtra("isFromSetting", false);
    	isFromMyPage = intent.getBooleanExtra("share_app", false);
    	isFromSettingShare = intent.getBooleanExtra("isFromSettingShare", false);
    	mIsLoadUserInfoPage = intent.getBooleanExtra(CommonWebPage.IS_LOAD_USER_INFO, false);
    	
    	mIsNeedRefresh = intent.getBooleanExtra("is_need_refresh", false);
    	
    	isFromPrivatePage = intent.getBooleanExtra("isPrivatePage", false);
    	
    	if (mIsFromNotice) {
			mGexinItemData = (GexinPush)intent.getSerializableExtra("GexinItemData");
		}
    	
    	// Written on every launch, so the latest page decides the static back-to-MM flag.
    	mShowBackMMBar = intent.getBooleanExtra(SHOW_BACK_MM_BAR, false);
    	
    	mContentType = intent.getStringExtra("contentType");
    	
    	mIsBookMoreWonderFullPage = intent.getBooleanExtra("isBookMoreWonderFullPage", false);
    	
    	mDisablePullRefresh =  intent.getBooleanExtra("disableRefresh", false);
	}
	
	/**
     * 初始化View
     */
	private void initView()
    {
		new StringBuilder("Start WebPage :").append(getClass());
		// The back-to-MM bar calls backToMM only when a LocalMainActivity instance exists.
		mBackMMView = (TextView)findViewById(R.id.common_secondary_mm_bar);
		mBackMMView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (LocalMainActivity.getInstance() != null)
					LocalMainActivity.getInstance().backToMM();
			}
		});
		
		if (mShowBackMMBar) {
			mBackMMView.setVisibility(View.VISIBLE);
		}
		
		//根据传入的参数判断标题栏的显示状态
		Intent bookStoreintent = getIntent();
		// The order below matters: each launch flag hides icons after this default choice, so a
		// bank-binding launch ends with the bookstore, setting and search icons all hidden.
		String rightIcon = bookStoreintent.getStringExtra("right_icon");
		if(bookStoreintent != null && rightIcon != null && rightIcon.equals(TOP_TITLE_ID_SETTING))
		{
			setTitleBarSettingVisibility(View.VISIBLE);
		}else{
			setTitleBarBookStoreVisibility(View.VISIBLE);
		}
		setTitleBarSearchVisibility(View.GONE);
    	
		if (isFromSettingShare)
    	{
    		setTitleBarBookStoreVisibility(View.GONE);
    		setTitleBarSearchVisibility(View.GONE);
    	}
		
    	//如果来自于设置界面，隐藏按钮
    	if (isFromSetting)
    	{
    		setTitleBarBookStoreVisibility(View.GONE);
    		setTitleBarSearchVisibility(View.GONE);
    	}
    	
    	if (isFromMyPage)
    	{
    		setTitleBarBookStoreVisibility(View.GONE);
    		setTitleBarSearchVisibility(View.GONE);
    	}
    	
    	if (mIsFromPersonalPage) {
    		setTitleBarBookStoreVisibility(View.GONE);
    		setTitleBarPersonalCloseVisibility(View.VISIBLE);
    	}
    	
    	if (mIsBindBank) {
    		setTitleBarBookStoreVisibility(View.GONE);
    		setTitleBarSettingVisibility(View.GONE);
    		setTitleBarSearchVisibility(View.GONE);
    	}
    	
    	// Makes the first onResume reload rather than load.
    	if (mIsNeedRefresh) {
    		mNeedRefresh = true;
    	}
    	
    	// Only a subclass that returns true from isEventswebpage gets the close button laid over
    	// the content frame.
    	if (isEventswebpage()) {
    		LayoutInflater inflater = LayoutInflater.from(this);
        	View closeBtnLayout = inflater.inflate(R.layout.eventswebviewcloselayout, null);
            
            ImageView close = (ImageView)closeBtnLayout.findViewById(R.id.eventswebview_img_close);
            
            FrameLayout layout = (FrameLayout)findViewById(R.id.simple_page_content_frameLayout);
            
            layout.addView(closeBtnLayout);
            
            close.setOnClickListener(new View.OnClickListener() {
     	   
     	   @Override
            public void onClick(View v) {
           	
           	CommonWebPage.this.finish();
           	
            }
     	   
            });
		}
    	
        // The fragment is created before the ISBN block so the no-internet page can load into it,
        // and the MM state is saved here for onResume to compare against.
        setWebFragment();
        mMMStatus = getMMState(this);
        
        cmTitleBar = (CMTitleBar) findViewById(com.obletec.reader.R.id._title_bar);
        // Pages opened from the private page get no back button.
        if(isFromPrivatePage){
        		cmTitleBar.setBackButtonVisibility(View.GONE);
        }
        
		
		// With an ISBN result and no network, the no-internet marker is loaded and the method
		// returns early, skipping the lookup and the final search-box hiding.
		if (!resultString.equals("")) {
			if (!NetworkManager.getInstance().isNetworkAvailable()) {
				if (mWebFragment != null) {
					mUrl = noInternet;
					loadUrl(mUrl, true);
				}
				return;
			}
			// 调用ISBN识别
			SearchRequestSender task = new SearchRequestSender(CommonWebPage.this, resultString);
			// The lookup is sent to the server; fromIsbn then stops onResume from loading mUrl on
			// its own.
			task.sendSearch();
			fromIsbn = true;
		}
		if (fromIsbn && mWebFragment != null) {
			// The loading bar and timeout start now, so the page shows progress while the lookup
			// runs.
			mWebFragment.startProgressLoad();
			mWebFragment.startTimeoutTimer();
		}
		//隐藏搜索框
		setTitleBarSearchVisibility(View.GONE);
    }
	
	/**
	 * Hook for subclasses; false here, so no close button is added.
	 */
	public boolean isEventswebpage() {
		return false;
	}
	
    /**
     * 设置WebFragment，子类可重写此方法使用其他fragment
     */
    protected void setWebFragment() {
        mWebFragment = new CommonWebFragment();
        mWebFragment.setUrl(mUrl);
        HybridHandlerManager mgr = new HybridHandlerManager(this);
        // Registering this page as observer routes page JS actions into handleJSCallback.
        mHybridHandler = mgr.createHybridHandler("call_type_task");
        if (mHybridHandler != null && mHybridHandler instanceof CallTypeJSHandler) {
        	((CallTypeJSHandler)mHybridHandler).setBPlusCJSObserver(this);
        }
        mWebFragment.setContentType(mContentType);
        mWebFragment.setGexinItemData(mGexinItemData);
        mWebFragment.setIsFromeISBN(fromIsbn);
        mWebFragment.setSupprotPullRefresh(mDisablePullRefresh);
        mWebFragment.setIsFromeMiguStorePage(mIsFromeMiguStorePage);
        // Page titles from the fragment go straight to the title bar.
        mWebFragment.setOnTitleBarTextListener(new BaseWebFragment.OnTitleBarTextListener() {
        	@Override
        	public void onTitleBarText(String title) {
        		setTitleBarText(title);
        	}
        });
        try {
            FragmentTransaction fragmentTransaction =
                getSupportFragmentManager().beginTransaction();
            // The commit is wrapped so a failure, such as committing after state is saved, is only
            // logged.
            fragmentTransaction.replace(R.id.common_web_content_layout, mWebFragment);
            fragmentTransaction.commit();
        } catch(Exception e) {
        	e.printStackTrace();
        }
    }
    
    @Override
    public void onBackClickListener() {
    	new StringBuilder("onBackClickListener() mUrl ------------>>>>   ").append(mUrl);
        try {
            // My-space, bank-binding and account-safety pages close at once; any other page clears
            // the reader swipe and lets the fragment go back, finishing only when onBackPressed
            // returns true.
            if(mUrl != null && mUrl.contains(MainWebPageFragment.MY_PERSON_SPACE) ){
        		finish();
        	}else if (mIsBindBank) {
        		// 如果是绑定银行卡界面，直接返回
        		finish();
        	}else if (mUrl != null && mUrl.contains("accountSafe_and.jsp")){
        		finish();
        	} else if (mWebFragment != null) {
	    		// Clearing the swipe parameters first stops the page being left from opening its
	    		// reader on a right swipe.
	    		setActivityParams(null);
            	if (mWebFragment.onBackPressed()) {
            	    finish();
            	}
        	}
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
	 * Load Url
	 */
	final void loadUrl(String url, boolean isReload){
		if (mWebFragment != null)
		{
			// Only content type "1" starts the detail timer.
			if (mContentType != null && "1".equals(mContentType)) {
	    		EventTracker.startTimeEvent("time_bookReaderPage_toDetail");
	    	}
			// Any load clears a pending refresh, so onResume will not reload again.
			mNeedRefresh = false;
			if (mIsBookMoreWonderFullPage) {
				isReload = true;
			}
			
			// mUrl only takes URLs that pass isUrlValide; the url given is still what the fragment
			// loads.
			if (FilterWebView.isUrlValide(url)) {
				mUrl = url;
			}
			
			// Only a normal load, after the fragment has loaded once, hides the back-to-MM bar;
			// reloads keep it.
			if (!isReload) {
				if (mWebFragment.isHasEverSucceeded() == true) {
					hideBackToMMBar();
				}
			}
			
			if (isFromMyspace) { 
				mWebFragment.loadUrl(url, true);
			} else {
				try {
					// With mUrl null the equals calls throw and the catch below logs it, so
					// nothing loads.
					if (fromIsbn && mUrl.equals(noResult)) {
						if (mWebFragment != null) {
	        				// The recognized ISBN text is handed to the view before the error page
	        				// loads, and getErrorHtml builds that page from the marker name.
	        				AdvancedWebView webView = mWebFragment.getWebView();
	        				if (webView != null && webView instanceof ObleTecWebView) {
	        					((ObleTecWebView)webView).setIsbnRes(resultString);
	        				}
						}
						
						String htmlFilePath = "file:///android_asset/error.html";
						String html = com.obletec.bplusc.appcore.AppConfig.getErrorHtml(this, mUrl);
						mWebFragment.loadHtml(htmlFilePath, html);
	        			return;
	        		} else if (mUrl.equals(noInternet)) {
	        			String htmlFilePath = "file:///android_asset/error.html";
						String html = com.obletec.bplusc.appcore.AppConfig.getErrorHtml(this, mUrl);
						mWebFragment.loadHtml(htmlFilePath, html);
	        			return;
	        		}
					mWebFragment.loadUrl(url, isReload);
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
    
    public void refresh() {
    	// For user-info pages the view is told to refresh the current page before the fragment
    	// refresh runs.
    	if (mIsLoadUserInfoPage && mWebFragment != null) {// 需要重新h5页面中加载userInfo
			AdvancedWebView webview = mWebFragment.getWebView();
			if (webview != null && webview instanceof ObleTecWebView) {
				((ObleTecWebView)webview).setIsRefreshCurrentPage(true);
			}
		}
    	if (mWebFragment != null) {
    		mWebFragment.refresh();
    	}
    }

    /**
	 * Load Url Firstly
	 */
	public void loadUrlFirst(){
		// Reloads instead of doing a normal load, so the first load also counts as a refresh.
		loadUrl(mUrl, true);
		
		new StringBuilder("loadUrlFirst() ------>>  mUrl ").append(mUrl);
	}
	
    public void updatePermissionStatus(boolean isFirstCreate) {
    	// Reloads the current URL after a permission change; the no-argument override at the end
    	// calls this with true.
    	loadUrl(mUrl, true);
    }
    
	@Override
    protected void onResume()
    {
    	super.onResume();
    	
    	// Without permissions the reminder dialog returns on each resume once a denial has set
    	// isPermissionDialogShow; with them, BI is initialized and a queued QXT start event is
    	// sent once.
    	if (!PermissionHelper.hasPermissions(this)) {
    		if (isPermissionDialogShow) {
    			showPermissionRemindView();
			}
		} else {
			initBI();
			if (mIsFromQxt && isNeedSendBI)
	        {
	    		afterGetPermissionSendBI();
				isNeedSendBI = false;
	        }
		}
		
    	//分享结果回调
		int mark = ShareStateManager.getInstance().getShareState();
		if(mark == ShareStateManager.STATE_SUCCESS){
			notifyShareResult("2");
			ShareStateManager.getInstance().clearShareInfo();
			ShareStateManager.getInstance().setShareState(ShareStateManager.STATE_NONE);
		}
		
		if(mark == ShareStateManager.STATE_FAILED){
			notifyShareResult("3");
			ShareStateManager.getInstance().clearShareInfo();
			ShareStateManager.getInstance().setShareState(ShareStateManager.STATE_NONE);
		}
		
		if (mWebFragment != null) {
			// An MM install, removal or version change since the last check forces a reload.
			if (mMMStatus != getMMState(this)) {
	    		//当检测到mm状态有变化时，就刷新页面
	    		mNeedRefresh = true;
	    		mMMStatus = getMMState(this);
	    	}
			
			if (mWebFragment.getWebView() != null && mWebFragment.getWebView() instanceof ObleTecWebView) {
				ObleTecWebView webView = (ObleTecWebView) mWebFragment.getWebView();
				if (webView != null) {
					// The view's own refresh request is taken over here and cleared, so it causes
					// one reload only.
					boolean isRefresh = webView.ismNeedRefresh();
					if (isRefresh) {
						mNeedRefresh = true;
						webView.setmNeedRefresh(false);
					}
					webView.onResume();
				}
			}
			
	    	// ISBN pages are loaded by onTaskResult instead. A pending refresh reloads; otherwise
	    	// only the first resume loads: with mNeedRefresh false it calls loadUrl(mUrl, false)
	    	// and sets mIsLoadedPage, and a later MM change makes the next resume reload.
	    	if (!fromIsbn) {
		    	if (mNeedRefresh) {
		    		loadUrl(mUrl, true);
		    	} else {
		    		if (mIsLoadedPage == false) {
		    			loadUrl(mUrl, false);
		    			mIsLoadedPage = true;
		        	}
		    	}
	    	}
		}
		
		new StringBuilder("onResume() ------>>  mUrl ").append(mUrl);
    }
    
    @Override
    public AdvancedWebView getWebView() {
        // Returns null until the fragment is created.
        return mWebFragment != null ? mWebFragment.getWebView() : null;
    }

    /** The emoticon keyboard under the page, for a comment typed in the page (its JS asks, type 4). */
    private com.obletec.emoticonkeyboard.MiguEmoticonsKeyBoard mEmoticonsKeyBoard;

    /** Shows the emoticon keyboard under the page, typing into the page's focused field. */
    public final void openEmoticonKeyboard() {
        // Does nothing when there is no web view, no content frame, or the frame's parent is not a
        // ViewGroup.
        AdvancedWebView webView = getWebView();
        View content = findViewById(R.id.simple_page_content_frameLayout);
        if (webView == null || content == null || !(content.getParent() instanceof ViewGroup)) {
            return;
        }
        // The keyboard is built once, added to the content frame's parent below the page and wired
        // to the web view; later calls only switch it.
        if (mEmoticonsKeyBoard == null) {
            mEmoticonsKeyBoard = new com.obletec.emoticonkeyboard.MiguEmoticonsKeyBoard(this, null);
            ((ViewGroup) content.getParent()).addView(mEmoticonsKeyBoard, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            com.obletec.emoticonkeyboard.utils.MiguKeyboardHelper.initKeyBoardForWeb(webView, mEmoticonsKeyBoard);
        }
        mEmoticonsKeyBoard.switchKeyBoardForWeb();
    }

    /** Closes the soft keyboard and the emoticon panel of the page. */
    public final void resetEmoticonsKeyBoard() {
        // Does nothing if the keyboard was never opened.
        if (mEmoticonsKeyBoard != null) {
            mEmoticonsKeyBoard.reset();
        }
    }

	@Override
	protected void onPause() {
		super.onPause();
		
		// For QXT launches, leaving the page is another chance to run the one-time init.
		if (mIsFromQxt) {
        	initLocalMainAndBI();
		}
		
		try {
			// Asks the page's videoPause JS function to stop playback; errors are logged so the
			// web view still pauses below.
			pauseVideo();
        } catch (final Exception e) {
        	e.printStackTrace();
        }
		if (mWebFragment != null) {
			AdvancedWebView webView = mWebFragment.getWebView();
			if (webView != null) {
				webView.onPause();
			}
		}
	}
	
	protected void pauseVideo() {
		if (mWebFragment != null) {
			mWebFragment.loadJavaScript("javascript:videoPause()");
		}
	}
	
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // clear() unregisters the receivers and releases the singleton slot after the base class
        // is destroyed.
        clear();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
        	// Back is consumed on key down and only remembered; the action runs on key up.
        	mIsKeyDown = true;
            break;
            
            default:
                return super.onKeyDown(keyCode, event);
        }
        
        return true;
    }

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            // Back acts only when its key down also reached this page, so a release left over from
            // another screen is ignored.
            if (mIsKeyDown)
            {
            	mIsKeyDown = false;
            	onBackClickListener();
            }
        }
		else
        {
            return super.onKeyUp(keyCode, event);
        }
        
        return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)  {
		if (mWebFragment != null) {
			// The fragment sees every result first, then the result code decides what the page
			// does.
			mWebFragment.onWebActivityResult(requestCode, resultCode, data);
		}
		
		// Result codes 2, 5 and 101 refresh the page; 201 carries a sign-result response, and
		// returnCode "0" sends "0" to the page while any other outcome sends "3".
		if (resultCode == 2 ||  resultCode == 5 || resultCode == 5 || resultCode == 101)
		{
			refresh();
		} else if (resultCode == 201) {
			Bundle carryBundle = data.getExtras();
			QueryWeChatSignResultRsp queryWeChatSignResultRsp = null;
			String result = "3";
			if (carryBundle != null) {
				queryWeChatSignResultRsp = (QueryWeChatSignResultRsp) carryBundle.getSerializable("queryWeChatSignResultRsp");
			}
			if (queryWeChatSignResultRsp != null && "0".equals(queryWeChatSignResultRsp.getReturnCode())) {
				// wechat sign successfully
				result = "0";
			}
			if (mWebFragment != null) {
				String jsStr = "javascript:setClientValue('signWeChatStatus','" + result + "')";
				mWebFragment.loadJavaScript(jsStr);
			}
		}
	}
	
	/**
	 * 得到是否显示返回到MM的状态
	 */
	public static boolean getBackToMMStatus(){
		return mShowBackMMBar;
	}
	
	/**
	 * 隐藏返回到MM的提示栏
	 */
	public void hideBackToMMBar() {
		mBackMMView.setVisibility(View.GONE);
	}
	
	/**
	 * 设置右划打开阅读器所需的参数
	 */
	public void setActivityParams(HashMap<String,String> extraMap) {
		// null turns the right swipe off but keeps the old params; a map with a non-empty
		// contentID is stored, enables the swipe and plays the scrawl hint, waiting for
		// readerScrawl's dismiss animation when that dialog exists. A map without contentID is
		// stored but leaves mCanDragRight as it was.
		if (extraMap == null) {
			mCanDragRight = false;
		} else {
			params = extraMap;
			if (params.get("contentID") != null && params.get("contentID").length() > 0) {
				mCanDragRight = true;
				
				if (readerScrawl != null){ //readerScrawl可能还没有生成
					readerScrawl.dismissWithCallback(new ScrawlDialog.OnAnimationEndListener() {

						@Override
						public void onAnimationEnd() {
							ScrawlFrameLayout animStartHelper = new ScrawlFrameLayout(CommonWebPage.this);
							animStartHelper.showScrawl();
						}
					});
				} else{
					ScrawlFrameLayout animStartHelper = new ScrawlFrameLayout(CommonWebPage.this);
					animStartHelper.showScrawl();
				}
			}
		}
		// The sliding view always gets the current flag, so it matches canDragRight.
		if (this.getSlidingView() != null) {
			this.getSlidingView().setRightSlidable(mCanDragRight);
		}
	}
	
	/**
	 * 清理数据
	 */
	@Override
	public void clear()
	{
		// Runs from onDestroy after the base class cleanup.
		super.clear();
		try {
        	// Unregister errors, such as a receiver already removed, are caught so cleanup goes
        	// on.
        	unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {
        	new StringBuilder("commonwebpage mBroadcastReceiver:").append(e.getMessage());
        }
		mBroadcastReceiver = null;
		
		try {
			unregisterReceiver(mInstallBroadcastReceiver);
        } catch (Exception e) {
        	new StringBuilder("commonwebpage mInstallBroadcastReceiver :").append(e.getMessage());
        }
		mInstallBroadcastReceiver = null;
		
		mUrl = null;
		
		mGexinItemData = null;
		
		if (mBackMMView != null) {
			mBackMMView.setBackgroundDrawable(null);
			mBackMMView = null;
		}
		
		if (params != null) {
			params.clear();
			params = null;
		}
		
		resultString = null;
		noResult = null;
		
		if (mFeedBackShareDataModel != null)
		{
			mFeedBackShareDataModel = null;
		}
		
		// The observer is detached so the handler no longer calls back into this page.
		if (mHybridHandler != null && mHybridHandler instanceof CallTypeJSHandler) {
			((CallTypeJSHandler)mHybridHandler).setBPlusCJSObserver(null);
		    mHybridHandler = null;
		}
		// Only a page that still owns the slot clears it, so an older page destroyed after a newer
		// one was created leaves the newer one registered.
		if (mInstance == this) {
			mInstance = null;
		}
		// Any unconsumed QXT launch flag is dropped with the page.
		com.obletec.bplusc.appcore.AppConfig.qxtPending = false;
		System.gc();
	}
    
	/** 在滑动完成后触发 **/
	@Override
	protected void onDraginFinished() {
		// params is null after clear, so a swipe that finishes late opens nothing.
		if (params != null) {
			startCommonReader(params);
		}
	}
	
	/**
	 * 跳转至阅读器阅读
	 * @param extraMap
	 */
	private void startCommonReader(HashMap<String,String> extraMap) {
		// Without network only a toast is shown and no reader opens.
		if (!NetworkManager.getInstance().isNetworkAvailable()) {
			ToastUtils.show(this, getString(com.obletec.web.R.string.network_error_hint));
			return;
		} else {
			// When isCompare is "true" the map is swapped for the one built by
			// JSWebView.getComparedParams before anything is read.
			if (extraMap.get("contentID") != null && extraMap.get("contentID").length() > 0
					&& extraMap.get("isCompare") != null && Boolean.parseBoolean(extraMap.get("isCompare")) == true) {
				extraMap = JSWebView.getComparedParams(extraMap);
			}
			
			EventTracker.onEvent(this, "details_slideLeftToReader");
			if (extraMap.get("contentID") != null && extraMap.get("contentID").length() > 0){
				//根据内容类型选择阅读器界面
	    		Intent intent = null;
	    		String bookId = extraMap.get("contentID");
				if (extraMap.get("contentType") != null && extraMap.get("contentType").length() > 0) {
					try{
						// contentType picks the reader: 5 listening book, 3 magazine, 2 comic, 6
						// radio, anything else the book reader, so "1" opens BookReader. A missing
						// or non-numeric contentType leaves intent null and nothing opens.
						switch (Integer.parseInt(extraMap.get("contentType"))) {
							case 5:
							{
				    			intent = new Intent(this,ListeningBookActivity.class);
								break;
							}
							case 3:
							{
								intent = new Intent(this,MagazineReader.class);
								break;
							}
							case 2:
							{
								intent = new Intent(this,ComicReader.class);
								break;
							}
							case 6:
							{
								int version = Build.VERSION.SDK_INT;
								// The radio player needs API level 11 or higher; older devices get
								// a toast and no reader.
								if (version < Build.VERSION_CODES.HONEYCOMB) {
									ToastUtils.show(this, getResources().getString(com.obletec.web.R.string.radio_fm_low_version_unsupport));
									return;
								}
								intent = new Intent(this,RadioFMActivity.class);
								break;
							}
							default:
							{
				    			intent = new Intent(this,BookReader.class);
								break;
							}
						}
					}catch (Exception e) {
			 			e.printStackTrace();
			 		}
				}
				if (intent == null) {
					return;
				}
				intent.putExtra("CONTENT_ID_TAG", bookId);
				
				if (extraMap.get("chapterID") != null && extraMap.get("chapterID").length() > 0) {
					intent.putExtra("CHAPTER_ID_TAG", extraMap.get("chapterID"));
				}
				if (extraMap.get("offset") != null && extraMap.get("offset").length() > 0) {
					try {
				    	// An offset that does not parse as an int is logged and left out; the
				    	// reader still opens.
				    	intent.putExtra("CHAPTER_NUM_TAG", Integer.parseInt(extraMap.get("offset")));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (extraMap.get("contentName") != null && extraMap.get("contentName").length() > 0){
					intent.putExtra("BOOKNAME_TAG", extraMap.get("contentName"));
				}
				
				if (extraMap.get("bigLogo") != null && extraMap.get("bigLogo").length() > 0) {
					intent.putExtra("BIG_LOGO_TAG", extraMap.get("bigLogo"));
				}
				if (extraMap.get("chargeMode") != null && extraMap.get("chargeMode").length() > 0) {
					intent.putExtra("CHARGEMODE", extraMap.get("chargeMode"));
				}
				
				if (extraMap.get("authorName") != null && extraMap.get("authorName").length() > 0){
					intent.putExtra("AUTHOR_NAME_TAG", extraMap.get("authorName"));
				}
				
				intent.putExtra("TAG_FROM_DETAIL_FORTRACK",true);
				// The reader intent is not started directly but wrapped under loadingIntent for
				// LoadingActivity, with the loading_in_none animation for the transition.
				Intent mIntent = new Intent(this, LoadingActivity.class);
				mIntent.putExtra("loadingIntent", intent);
				this.startActivity(mIntent);
				overridePendingTransition(R.anim.loading_in_none, R.anim.loading_in_none);
	            
	        }
		}
	}
	
	/**
	 * Also decides getScrawlType's value.
	 */
	public boolean canDragRight() {
		return mCanDragRight;
	}
	
	/** 隐藏时重置状态 **/
	@Override
	public void hideMMtitle() {
		super.hideMMtitle();
		// Resets the static flag as well as hiding the bar, so getBackToMMStatus reports false
		// afterwards.
		if (mShowBackMMBar) {
			mShowBackMMBar = false;
			mBackMMView.setVisibility(View.GONE);
		}
	}
	
	/** 点击搜索时重置状态**/
	@Override
	public void onSearchClickListener() {
		if (mShowBackMMBar) {
			mShowBackMMBar = false;
			mBackMMView.setVisibility(View.GONE);
		}
		super.onSearchClickListener();
	}
	
	/**
	 * 通知页面分享结果
	 */
	public void notifyShareResult(String result) {
		// The result is placed inside single quotes without escaping; the callers here pass "2" or
		// "3".
		String jsStr = "javascript:setClientValue('share_way_result','" + result + "')";
		if(mWebFragment != null)
		{
			mWebFragment.loadJavaScript(jsStr);
		}
	}
	
	/**
	 * ISBN识别任务的结果
	 */
	public void onTaskResult(int taskId, int status, Object result) {
		// Only task 7 with status 0 is handled. A result with a bookId and contentType 1, 2, 3, 5
		// or 6 sets mUrl to BOOK_DETAIL_URL plus the bookId, so bookId "123" gives BOOK_DETAIL_URL
		// + "123", while other types load mUrl unchanged. No result or no bookId shows the
		// no-result title and loads the noResult marker as the error page.
		switch (taskId) {
			case 7:
				switch (status) {
				case 0: {
					SearchResultInfo indentRes = (SearchResultInfo) result;
					if (indentRes != null && indentRes.bookId != null) {
						if ((indentRes.contentType != null) && (indentRes.contentType.equals("1") || indentRes.contentType.equals("5"))) {
							mUrl = AppConfig.BOOK_DETAIL_URL + indentRes.bookId;
						}else if ((indentRes.contentType != null) && indentRes.contentType.equals("3")) {
							mUrl = AppConfig.BOOK_DETAIL_URL + indentRes.bookId;
						}else if ((indentRes.contentType != null) && (indentRes.contentType.equals("2") || indentRes.contentType.equals("6"))) {
							mUrl = AppConfig.BOOK_DETAIL_URL + indentRes.bookId;
						}
						// A refresh requested during the lookup turns this first load into a
						// reload.
						if (mNeedRefresh) {
				    		loadUrl(mUrl, true);
				    	} else {
							loadUrl(mUrl, false);
				    	}
					} else {
						cmTitleBar.setTitleResId(com.obletec.web.R.string.qr_code_scan_no_result);
						mUrl = noResult;
						loadUrl(mUrl, true);
					}
					break;
				}
				}
		}
	}
	
	/**
	 * Get MM app state
	 * @param context
	 * @return -2：MM版本过低，-1：未安装或异常，0：MM可用
	 */
	private int getMMState(Context context) {
		// Returns -1 for a null context or a failed package lookup (a missing package throws and
		// is caught), -2 for versionCode below 35, and 0 otherwise, so versionCode 40 gives 0;
		// onResume compares these values to spot changes.
		if (context == null)
			return -1;
		int version = -1;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.aspire.mm", 0);
			if (packageInfo == null) {
				version = -1;
			} else {
				if (packageInfo.versionCode < 35) {
					version = -2;
				} else {
					version = 0;
				}
			}
		} catch (Exception e) {
		}
		if (version == -1 || version == -2) 
		{
			return version;
		} 
		return 0;
	}

	/**
	 * 打开指定url的网页
	 * @param mContext
	 * @param mUrl
	 */
	public static void openUrl(Context mContext, String mUrl) {
		// Opens a new page flagged as my-space, which makes its loads always reload and skip the
		// error-page markers.
		Intent intent = new Intent(mContext, CommonWebPage.class);  
		intent.putExtra("URL", mUrl);
		intent.putExtra("isFromMyspace", true);
		mContext.startActivity(intent);
	}

	private void requestPermissionForStart() {
		PermissionHelper.requestPermissions(CommonWebPage.this, new PermissionCallback() {

			// On grant the one-time init runs and the queued start BI event is sent once; the
			// cleared flag stops onResume from showing the reminder.
			@Override
			public void onGranted() {
				isPermissionDialogShow = false;
				
				initLocalMainAndBI();
		         
			     if (isNeedSendBI)
			     {
			     	afterGetPermissionSendBI();
					isNeedSendBI = false;
			     }
			}

			@Override
			public void onDenied() {
				// Denial shows the reminder now and sets the flag that makes onResume show it
				// again until permissions are granted.
				showPermissionRemindView();
				isPermissionDialogShow = true;
			}

			@Override
			public void onNeverAsk() {
				showPermissionRemindView();
				isPermissionDialogShow = true;
			}
		}, Manifest.permission.READ_PHONE_STATE, 
		    Manifest.permission.WRITE_EXTERNAL_STORAGE
		);
	}
	
	final void showPermissionRemindView() {
		// The dialog's only button opens the app's permission settings; separate events record the
		// dialog being shown and the button tap.
		CommonDialogs.showTitledDialog(
				CommonWebPage.this, 
				getResources().getString(com.obletec.web.R.string.permission_dialog_title), 
				getResources().getString(com.obletec.web.R.string.permission_dialog_message_base_permission), 
				getResources().getString(com.obletec.web.R.string.permission_dialog_go_setting_now),
				new CommonReaderDialog.OnDialogButtonClickListener() {
					@Override
					public void onClick(CommonReaderDialog dialog) {
						PermissionHelper.openPermissionSettings(CommonWebPage.this);
						dialog.dismissDialog();
						EventTracker.onEvent(CommonWebPage.this, "CMReaderAlertDialog_onClick_READ_PHONE_STATE_WRITE_EXTERNAL_STORAGE_Setting");
					}
				}
			);
		EventTracker.onEvent(this, "CMReaderAlertDialog_onClick_READ_PHONE_STATE_WRITE_EXTERNAL_STORAGE");
	}
	
	/** 发送启动BI事件 */
    final void afterGetPermissionSendBI(){
         // Start BI event 3910001 with pageType "0", fromCoApp "1" and the launch ContentId as
         // bookID, which may be null.
         EventParams eventParams = new EventParams();
         eventParams.put("pageType", "0");
         eventParams.put("bookID", mContentId);
         eventParams.put("fromCoApp", "1");
         EventReporter.report(3910001L, eventParams);
    }
	
	private void initBI() {
		// Skipped when no LocalMainActivity instance exists.
		if (LocalMainActivity.getInstance() != null)
			LocalMainActivity.getInstance().initBI();
	}
	
	@Override
	public void handleJSCallback(JSBridgeWebView.Actions type, Bundle carryBundle) {
		// Only the c_startmiguunionpay action is handled; it starts a payment with the
		// UnifyPayParamsFromB map and returns the result to the page.
		switch (type) {
		case c_startmiguunionpay:
			// 启动咪咕聚合支付
			mPayCallback = new PayCallback() {

				@Override
				public void payCallback(JSONObject data) {
					// Backslashes are escaped before quotes so the JSON fits in a single-quoted JS
					// string; doing quotes first would double the backslashes they add.
					// {"a":"it's"} becomes {"a":"it\'s"}.
					String result = data.toString().replace("\\", "\\\\").replace("'", "\\'");
					if (mWebFragment != null) {
						String resultStr = "javascript:setClientValue('miguUnionPayResult','" + result + "')";
						// The result is sent through loadJavaScriptByPost, not loadJavaScript like
						// the other page callbacks.
						mWebFragment.loadJavaScriptByPost(resultStr);
					}
				}
			};
			UnifyPayManager.startPay(this, (HashMap<String,String>)carryBundle.getSerializable("UnifyPayParamsFromB"), mPayCallback);
			break;
		default:
			break;
		}
	}

	@Override
	public int getScrawlType() {
		// Type 9 while the reader swipe is enabled; otherwise the base class decides.
		return canDragRight() ? 9 : super.getScrawlType();
	}

	@Override
	protected void updatePermissionStatus() {
		// The base class's permission hook reloads the page through the boolean overload.
		updatePermissionStatus(true);
	}
}
