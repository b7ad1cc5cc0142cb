/*
 * Activity that sends share requests to WeChat through the WeChat SDK and receives the SDK's
 * responses for both sharing and login. onCreate reads the app id from manifest meta-data and
 * registers it with the SDK. For a share intent it copies the extras into fields, then takes one
 * of three paths: it sends an image for share object "15", it starts asynchronous requests (hot
 * word, logo download, share link) counted in waitingRequestCount, or it sends a webpage at once
 * when nothing is pending. A picture-share intent instead sends the bitmap held by PicShareDialog.
 * onResp either hands an auth code to the login requester or records, reports and forwards the
 * share result before finishing. Key share state is kept in static fields, so whichever instance
 * receives the response still sees what the sending instance set.
 */
package com.renvilia.reader.ui.wxapi;

import com.obletec.utils.DownloadTypes;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.obletec.bplusc.layout.ShowDialogActivity;
import com.obletec.bplusc.login.LoginController;
import com.obletec.bplusc.presenter.search.RawUrlPresenter;
import com.obletec.bplusc.presenter.model.share.GetShareLinkResponse;
import com.obletec.bplusc.presenter.share.ShareLinkRequest;
import com.obletec.bplusc.presenter.share.ShareSubmitPresenter;
import com.obletec.bplusc.reader.book.picshare.PicShareData;
import com.obletec.bplusc.reader.book.picshare.PicShareDialog;
import com.obletec.bplusc.reader.ui.ShareSuccessDialog;
import com.obletec.bplusc.reader.ui.share.ShareStat;
import com.obletec.bplusc.share.ShareManager;
import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.config.AppConfig;
import com.obletec.utils.sms.NetworkManager;
import com.obletec.network.image.ImagePaths;
import com.obletec.network.presenter.download.ImageDownloadPresenter;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.uilib.dialog.LoadingDialog;
import com.obletec.uilib.theme.ThemeManager;
import com.obletec.utils.FileInfoUtils;
import com.obletec.utils.IntentExtraKeys;
import com.obletec.utils.ToastUtils;
import com.obletec.utils.Util;
import com.obletec.utils.bitmap.BitmapUtil;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.settings.ReaderSettings;
import com.obletec.utils.stat.EventTracker;
import com.obletec.utils.storage.StoragePaths;
import com.obletec.utils.text.StringUtils2;
import com.renvilia.reader.ui.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends CMActivity implements IWXAPIEventHandler {
    
    /**
     * Prefix of the cache key built in onCreate from the app data key and contentId.
     */
    private static final String keyPrefix = AppConfig.CACHE_KEY_PREFIX;
    
    /**
     * Filled from intent extras in onCreate. bookName starts as "", but getStringExtra replaces it
     * with null when a share intent lacks the extra.
     */
    private String chapterName, bookName = "", code, extend, status, cacheKey, chapterId;
    
    private String rtId, ppId, extraId;
    
    /**
     * Created lazily in recordShareAction and dropped in onDestroy.
     */
    private ShareSubmitPresenter sharePresenter;
    
    /**
     * Source URL of the picture for share object "15".
     */
    static String imgUrl;
    
    /**
     * Scene string from the intent, passed to the share link request and to recordShareAction.
     */
    private static String scene;
    
    private boolean landscape;
    
    /**
     * Set to false for every share intent and taken from PicShareData otherwise. When true, onResp
     * logs a picture-share success event.
     */
    private static boolean fromPicShare;
    
    /**
     * Set to -1 for share intents, which matches neither SDK scene constant. In sendBitmapToWx
     * this sends non-image bitmaps to the timeline, and no per-scene stat is recorded there.
     */
    private static int shareScene;
    
    private PicShareData picShareData;
    
    /**
     * Intent extra key for the Serializable ShareTarget.
     */
    public static String SHARE_TYPE_EXTRA = "share_type";
    
	/**
	 * Created in onCreate with appId. onNewIntent reuses it to deliver later SDK callbacks.
	 */
	private IWXAPI wxApi;
	
	/**
	 * WeChat app id read from manifest meta-data by readWxAppId.
	 */
	private String appId;
	
	/**
	 * Selects the share path in onCreate and shareWebpage, and the reported object type in
	 * reportShareStat. PicShareData can overwrite it.
	 */
	static String shareObj; 
	
	/**
	 * Product id sent with share records and stats. Static, so it outlives the activity that set
	 * it.
	 */
	private static String contentId; 
	
	/**
	 * Object type from the intent or PicShareData. reportShareStat reports it beside its own
	 * derived type.
	 */
	private static String objType;
	
	/**
	 * True when the share was started from the reader. It gates the hot word request and some
	 * title choices.
	 */
	private boolean fromReader;
	
	/**
	 * True only while the share object "15" image is being sent. sendBitmapToWx then picks the
	 * scene from shareTarget, and it clears the flag right after.
	 */
	private static boolean sharingImage = false;
	
	/** title, message and image taken from the share link response */
	String shareTitle, shareMessage, shareImage;
	
	/**
	 * Target read from the intent. A null target is treated like SHARE_TO_CROWD wherever the code
	 * tests for SHARE_TO_FRIEND.
	 */
	private static ShareTarget shareTarget;
	
	/** 
	 * whether the share request is sent; 
	 * the activity closes itself on resume once it was sent
	 */
	private boolean shareSent;
	
	String logTag = "WXEntryActivity";
	/**
	 * Created by showLoadingDialog. dismissLoadingDialog dismisses it and sets it back to null.
	 */
	LoadingDialog loadingDialog;
	/** number of requests still pending, such as hot word, image download or share link */ 
	int waitingRequestCount;
	/**
	 * New requester per successful auth response. It exchanges the auth code and reports to
	 * handler.
	 */
	WXLoginRequester loginRequester;
	/**
	 * Manifest meta-data key holding the WeChat app id.
	 */
	private final String wxAppIdKey = "wx_app_id";
	
	/**
	 * Share description from the intent. shareWebpage may replace it with a default or formatted
	 * text.
	 */
	String description;
	
	/**
	 * Short link shared as the webpage URL. When it is null or empty, onCreate requests one from
	 * the server.
	 */
	String shareUrl = "";
	
	/**
	 * Starts as the logo URL from the intent. downloadImage or the "15" path replaces it with a
	 * local storage path, which loadLocalBitmap and decodeFile read later.
	 */
	String bigLogoUrl = "";
	
	/**
	 * SHARE_TO_FRIEND maps to WXSceneSession; any other value, including null, maps to
	 * WXSceneTimeline.
	 */
	public static enum ShareTarget {
		SHARE_TO_FRIEND, SHARE_TO_CROWD
	}
	
	/** share channels: 20 friend, 21 crowd */
	private final String channelFriend = "20";
	private final String channelCrowd = "21";
	
	/**
	 * Set by shareWebpage when it falls back to the bundled icon. compressThumb then writes a
	 * single PNG instead of running the JPEG size loop.
	 */
	private boolean useDefaultIcon;
	
	/**
	 * Package-level static helper so callback objects can set the link fields. A null response
	 * leaves every field unchanged. shareWebpage reads shareTitle and shareMessage only for share
	 * object "12".
	 */
	static void applyShareLinkResponse(WXEntryActivity activity, GetShareLinkResponse response) {
		if (response != null) {
			activity.shareUrl = response.getShareShortUrl();
			activity.getResources().getString(R.string.red_packet);
			activity.shareTitle = response.getShareTitle();
			activity.shareMessage = response.getShareMsg();
			activity.shareImage = response.getShareImg();
			new StringBuilder("share----mShareUrl:").append(activity.shareUrl);
		}
	}
	
	/**
	 * Package-level bridge to the private sendBitmapToWx, for use outside the instance.
	 */
	static void sendBitmap(WXEntryActivity activity, Bitmap bitmap) {
		activity.sendBitmapToWx(bitmap);
	}
	
	/**
	 * Needs openId and the saved access token both present and neither the literal "null". If so,
	 * it forwards the profile and token fields to ShowDialogActivity as a third-party login, with
	 * the access token also used as refresh token. Otherwise it shows a login-failure toast. The
	 * activity finishes in both cases.
	 */
	static void sendResultToLoginActivity(WXEntryActivity activity) {
		if (!isBlankOrNull(activity.openId) && !isBlankOrNull(ReaderSettings.getAccessToken())) {
			Bundle bundle = new Bundle();
			bundle.putString("accountName", activity.openId);
			bundle.putString("nickName", activity.nickName);
			bundle.putString("", activity.wxExtraInfo);
			bundle.putString("thirdPartyHeadUrl", activity.headImgUrl);
			bundle.putString("weiboUserId", activity.openId);
			bundle.putString("weiboType", "20");
			bundle.putString("", "");
			bundle.putString("oauthToken", ReaderSettings.getAccessToken());
			bundle.putString("refreshToken", ReaderSettings.getAccessToken());
			bundle.putString("oauthTokenSecret", "");
			bundle.putString("expiresTime", activity.expiresIn);
			bundle.putString("", activity.unionId);
			bundle.putString("", "");
			bundle.putInt("actionType", 144);
			new StringBuilder("sendResultToLoginActivity param: ").append(bundle);
			Intent intent = new Intent(activity, ShowDialogActivity.class);
			intent.putExtra("showDialogType", ShowDialogActivity.TYPE_THIRD_PARTY_LOGIN);
			intent.putExtras(bundle);
			activity.startActivity(intent);
			activity.finish();
		} else {
			ToastUtils.showToast(activity, activity.getString(R.string.weixin_login_failed));
			activity.finish();
		}
	}
	
	/**
	 * Clearing the reference makes the next showLoadingDialog build a fresh dialog.
	 */
	static void dismissLoadingDialog(WXEntryActivity activity) {
		if (activity.loadingDialog != null) {
			if (activity.loadingDialog.isShowing()) {
				activity.loadingDialog.dismiss();
			}
			activity.loadingDialog = null;
		}
	}
		
	/**
	 * Entry point for share intents, picture-share intents and WeChat callbacks. Every failure
	 * path shows a toast and finishes before any request is sent.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		
		// setup screen orientation
		landscape = intent.getBooleanExtra("orientation", false);
		if (landscape) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		
		// The id must be known before the API is created, and the same id is registered below.
		appId = readWxAppId();
		wxApi = WXAPIFactory.createWXAPI(this, appId, true);
		if (wxApi == null) {
			ToastUtils.showToast(this, getResources().getString(R.string.wx_share_fail));
			finish();
			return;
		}
		// Without the app the share cannot proceed. A share started from the web page is told the
		// result with the same "0" string that the other failure paths send.
		if (!wxApi.isWXAppInstalled()) {
			ToastUtils.showToast(this, getResources().getString(R.string.wx_is_not_installed));
			finish();
			if (CommonWebPage.getInstance() != null) {
				boolean isFromWeb = intent.getBooleanExtra("from_Where", false);
				if (isFromWeb) {
					CommonWebPage.getInstance().notifyShareResult("0");
				}
			}
			return;
		}
		// registerApp comes before handleIntent, so an SDK response carried by this intent reaches
		// onResp through this instance.
		wxApi.registerApp(appId);
		wxApi.handleIntent(intent, this);
		// Only share intents enter this block. SDK callbacks and picture-share intents skip it.
		boolean fromShare = intent.getBooleanExtra(IntentExtraKeys.EXTRA_FROM_SHARE, false);
	    if (fromShare) {
	    	// retrieve the share data from the intent
	    		bookName = intent.getStringExtra(IntentExtraKeys.EXTRA_BOOK_NAME);
	    		contentId = intent.getStringExtra("contentID");
	    		bigLogoUrl = intent.getStringExtra(IntentExtraKeys.EXTRA_BIG_LOGO);
	    		description = intent.getStringExtra(IntentExtraKeys.EXTRA_CONTENT);
	    		shareObj = intent.getStringExtra(IntentExtraKeys.EXTRA_SHARE_OBJ);
	    		chapterId = intent.getStringExtra("chapterID");
	    		chapterName = intent.getStringExtra("CHAPTER_NAME_TAG"); 
	    		
	    		rtId = intent.getStringExtra(IntentExtraKeys.EXTRA_RT_ID);
	    		ppId = intent.getStringExtra(IntentExtraKeys.EXTRA_PP_ID);
	    		extraId = intent.getStringExtra(IntentExtraKeys.EXTRA_EXTRA_ID);
	    		
	    		objType = intent.getStringExtra(IntentExtraKeys.EXTRA_OBJ_TYPE);
	    		status = intent.getStringExtra(IntentExtraKeys.EXTRA_STATUS);
	    		extend = intent.getStringExtra(IntentExtraKeys.EXTRA_EXTEND);
	    		code = intent.getStringExtra(IntentExtraKeys.EXTRA_CODE);
	    		
	            shareTarget = (ShareTarget) intent.getSerializableExtra(SHARE_TYPE_EXTRA);
	            
	            shareUrl = intent.getStringExtra(IntentExtraKeys.EXTRA_SHARE_URL);
	            
	            fromReader = intent.getBooleanExtra(IntentExtraKeys.EXTRA_FROM_READER, false);
	            
    			boolean isFromWeb = intent.getBooleanExtra("from_Where", false);
    			ReaderSettings.setFromWhere(isFromWeb);
    			
	            // String concatenation turns a null contentId into the text "null". The encoded
	            // result is used as the hot word request URL.
	            cacheKey = keyPrefix + Util.getAppDataEncodeKey() + contentId;
	            cacheKey = com.obletec.bplusc.appcore.AppConfig.encode(cacheKey);
	            
	            // Clearing the static picture-share state keeps a previous picture share from
	            // affecting the scene and stats of this share.
	            fromPicShare = false;
				shareScene = -1;
	            scene = intent.getStringExtra("scene");
	            imgUrl = intent.getStringExtra(IntentExtraKeys.EXTRA_IMG_URL);
	            
	            StringBuilder logSb = new StringBuilder();
	            logSb.append("mShareObj = ").append(shareObj)
	            	.append("\nmBookName = ").append(bookName)
	            	.append("\nmBiglogo = ").append(bigLogoUrl)
	            	.append("\nmContent = ").append(description)
	            	.append("\nmContentId = ").append(contentId)
	            	.append(chapterId)
	            	.append("\nmChapterName = ").append(chapterName)
	            	.append("\nmType = ").append(objType)
	            	.append("\nmshareURl = ").append(shareUrl)
	            	.append("\nfromC = ").append(fromReader)
	            	.append("\nmScene = ").append(scene)
	            	.append("\nmImgUrl = ").append(imgUrl)
	            	;
	            
	            // The image path always returns, so the webpage logic below never runs for share
	            // object "15". Error is caught as well because decoding a large file can throw
	            // OutOfMemoryError.
	            if ("15".equals(shareObj)) {
	            	sharingImage = true;
	            	String sharePicUrl = imgUrl;
	            	
	            	if (!NetworkManager.getInstance().isConnected()) {  
	        			ToastUtils.showToast(this, com.obletec.bplusc.appcore.AppConfig.getMessage(""));
	        			finish();
	        			return;
	            	}
	            	
	            	try {
	            		if (StringUtils2.isBlank(sharePicUrl)) {
	            			ToastUtils.showToast(this, getResources().getString(R.string.wx_share_fail));
	            			finish();
	            			return;
	            		}
	            		
	            		// If the picture is already cached it is sent at once, and sendBitmapToWx
	            		// finishes the activity. downloadImage then finds the file and does
	            		// nothing. Otherwise it starts a download counted in waitingRequestCount.
	            		String imageSymbol = StoragePaths.getFileName(sharePicUrl);
	            		if (imageSymbol != null ) {
	            			bigLogoUrl = StoragePaths.getStorageDir() + imageSymbol;
	        				if (FileInfoUtils.exists(bigLogoUrl)) {
	        					Bitmap bitmap = BitmapFactory.decodeFile(bigLogoUrl);
	        					sendBitmapToWx(bitmap);
	        				}
	        			
	        				downloadImage(sharePicUrl);
	            		}
	            		return;
					} catch (Exception e) {
						ToastUtils.showToast(this, getResources().getString(R.string.wx_share_fail));
						finish();
						e.printStackTrace();
						return;
					} catch (Error e) {
						ToastUtils.showToast(this, getResources().getString(R.string.wx_share_fail));
						finish();
						e.printStackTrace();
						return;
	                }
				}
	            
				// Only book shares from the reader, other than share objects "7" and "8", ask for
				// hot words with the encoded cache key.
				if (objType != null 
						&& "1".equals(objType) 
						&& fromReader && !("7".equals(shareObj) || "8".equals(shareObj)) ) {
					String rep_url = cacheKey;
					if (!NetworkManager.getInstance().isConnected()) {  
	        			ToastUtils.showToast(this, com.obletec.bplusc.appcore.AppConfig.getMessage(""));
						finish();
	        		} else {
						showLoadingDialog();
						waitingRequestCount++;
						RawUrlPresenter hotWordRequest = new RawUrlPresenter(shareCallback);
						Bundle bundle = new Bundle();
						bundle.putString("url", rep_url);
						hotWordRequest.sendRequest(bundle);
	        		}
				}
				// Every share object except "12" downloads its logo first, so shareWebpage can
				// load it from local storage.
				if (!"12".equals(shareObj)) {
					downloadImage(bigLogoUrl);
				}
	    	
	    	// Example: shareUrl is given and the logo is already cached, so the counter is still 0
	    	// and the webpage is shared immediately. If a download or hot word request started,
	    	// the counter is positive and no share is sent here.
	    	String logUrl = shareUrl;
	    	
	    	// check network connection here, if no network then finish the activity
			if (!NetworkManager.getInstance().isConnected()) {  
    			ToastUtils.showToast(this, com.obletec.bplusc.appcore.AppConfig.getMessage(""));
				finish();
    		} else if (logUrl == null || "".equals(logUrl)) {
    			showLoadingDialog();
				waitingRequestCount++;
				// The link request carries the share identifiers. Its response is handled by
				// shareLinkCallback.
				ShareLinkRequest shareLinkRequest = new ShareLinkRequest(shareLinkCallback, GetShareLinkResponse.class);
				Bundle bundle = new Bundle();
				bundle.putString("actionType", "2");
				bundle.putString("shareObj", shareObj);
				bundle.putString("", contentId);
				bundle.putString("", chapterId);
				bundle.putString("rtid", rtId);
				bundle.putString("ppid", ppId);
				bundle.putString("", extraId);
				
				bundle.putString("type", objType);
				bundle.putString("shareType", "4");
				bundle.putString("status", status);
				bundle.putString("extend", extend);
				bundle.putString("code", code);
				bundle.putString("scene", scene);
				shareLinkRequest.sendRequest(bundle);
				
				new StringBuilder("getShareLinkRequest mWaitingRequestCount = ").append(waitingRequestCount);
			} else if (waitingRequestCount == 0) { 
				shareWebpage();
			} 
	    }
		
		// This runs for every intent, including share intents. Valid picture-share data overwrites
		// the static share state with its own values.
		picShareData = (PicShareData) intent.getSerializableExtra(PicShareData.class.getName());
		if (picShareData != null && picShareData.valid) {
			shareObj = picShareData.shareObj;
			objType = picShareData.objType;
			shareScene = picShareData.shareScene;			
			fromPicShare = picShareData.fromPicShare;
			
			// The bitmap comes from the live dialog instance. The dialog is dismissed before
			// sending so it does not stay on screen behind WeChat.
			PicShareDialog shareDialog = PicShareDialog.getInstance();
			if (shareDialog == null) {
				ToastUtils.showToast(this, getResources().getString(R.string.wx_share_fail));
				finish();
				return;
			}
			
			Bitmap bitmap = shareDialog.getShareBitmap();
			shareDialog.dismiss();
			if (bitmap == null) {
				ToastUtils.showToast(this, getResources().getString(R.string.wx_share_fail));
				finish();
				return;
			}
			sendBitmapToWx(bitmap);
		}
	}
	
	/**
	 * Sends a bitmap as a WeChat image message with a 100x100 thumbnail. The scene comes from
	 * shareTarget for the "15" image path and from shareScene otherwise. Both bitmaps are recycled
	 * and the activity finishes whether or not the send succeeded, so callers must not use the
	 * bitmap afterwards.
	 */
	private void sendBitmapToWx(Bitmap bitmap) {
		if (bitmap == null) {
			ToastUtils.showToast(this, getResources().getString(R.string.wx_share_fail));
			finish();
			return;
		}
		WXImageObject wxImage = new WXImageObject(bitmap);
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = wxImage;
		
		Bitmap thumbBitmap = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
		if (thumbBitmap != null) {
			byte[] thumbArray = compressThumb(thumbBitmap);
			msg.thumbData = thumbArray;
		}
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds gives each request its own transaction string.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// On the image path a stat is recorded by target before sending. The shareScene check
		// after sending does not match there, because shareScene is -1.
		if (sharingImage) {
			req.scene = shareTarget == ShareTarget.SHARE_TO_FRIEND ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
			if (shareTarget == ShareTarget.SHARE_TO_FRIEND) {
				ShareManager.getInstance().recordStat(ShareManager.STAT_FRIEND);
			} else if (shareTarget == ShareTarget.SHARE_TO_CROWD) {
				ShareManager.getInstance().recordStat(ShareManager.STAT_CROWD);
			}
		} else {
			req.scene = shareScene == SendMessageToWX.Req.WXSceneSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		}
		// Cleared here so a later picture share picks its scene from shareScene.
		sharingImage = false;
		
		boolean ret = wxApi.sendReq(req); // share request sent
		if (ret) { // report share event
			if (shareScene == SendMessageToWX.Req.WXSceneSession) {
				ShareManager.getInstance().recordStat(ShareManager.STAT_FRIEND);
			} else if (shareScene == SendMessageToWX.Req.WXSceneTimeline) {
				ShareManager.getInstance().recordStat(ShareManager.STAT_CROWD);
			}

			reportShareStat();
		} else {
			ToastUtils.showToast(this, getResources().getString(R.string.wx_share_fail));
		}
		bitmap.recycle();
		if (thumbBitmap != null) {
			thumbBitmap.recycle();
		}
		
		finish();
	}
	
	
	/**
	 * Example: "", "  " and "null" all count as missing, while "0" does not.
	 */
	static boolean isBlankOrNull(String str){
		return StringUtils2.isBlank(str) || "null".equals(str);
	}
	
	/**
	 * Set by the two parse methods and read by sendResultToLoginActivity.
	 */
	String refreshToken;
	String accessToken;
	String openId;
	String unionId;
	String expiresIn;
	String nickName;
	String wxExtraInfo;
	String headImgUrl;
	
	/**
	 * Reads the token response only when "errcode" is absent or null. getString throws on a
	 * missing key, and the catch then leaves later fields unset. Earlier fields, including the
	 * saved access token, have already been assigned by then.
	 */
	protected final void parseAccessTokenJson(String jsonStr) {
		if (TextUtils.isEmpty(jsonStr)) {
			return;
		}
		
		try {
			JSONObject json = new JSONObject(jsonStr);
			if (json.isNull("errcode")) {
				accessToken = json.getString("access_token");
				ReaderSettings.saveAccessToken(accessToken);
				refreshToken = json.getString("refresh_token");
				expiresIn = json.getString("expires_in");
				openId = json.getString("openid");
				unionId = json.getString("unionid");
			} else {
				json.getString("error_code");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same pattern as parseAccessTokenJson: nickName is assigned first, so a missing later key
	 * leaves headImgUrl unset.
	 */
	protected final void parseUserInfoJson(String jsonStr) {
		if (TextUtils.isEmpty(jsonStr)) {
			return;
		}
		
		try {
			JSONObject json = new JSONObject(jsonStr);
			if (json.isNull("errcode")) {
				nickName = json.getString("nickname");
				wxExtraInfo = json.getString("");
				headImgUrl = json.getString("headimgurl");
			} else {
				json.getString("error_code");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Passed to the login requester and sent the empty messages from onResp.
	 */
	Handler handler = new ChatSession(this);
	
	/**
	 * Each callback is built with this activity. The package-level static helpers above give such
	 * objects access to private state.
	 */
	private RequestCallback shareLinkCallback = new ShareLinkCallback(this);
	
	private RequestCallback shareCallback = new ShareCallback(this);
	
	private Handler imageCallback = new ImageCallback(this);
			
	/**
	 * One dialog is shared by all pending requests. It is not cancelable, and showing it again
	 * while visible does nothing.
	 */
	private void showLoadingDialog() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this, false, (byte) 0);
			loadingDialog.setCancelable(false);
			loadingDialog.setOnCancelListener(new LoadingCancelListener(this));
		}
		
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}
	
	/**
	 * Decodes with a sample size of 2 on screens narrower than 480 pixels, and 1 otherwise.
	 * Returns null when there is no local path, the file is missing or decoding throws.
	 */
	static Bitmap loadLocalBitmap(String url) {
		String filename = ImagePaths.getLocalPath(url);
		Bitmap bitmap = null;
		if (filename != null && !"".equals(filename)) { 
			try {
				File file = new File(filename);
		   		if (file.exists()) {
		   			if (com.obletec.bplusc.appcore.AppConfig.getScreenWidth() < 480) {
		   				bitmap =  BitmapUtil.decodeSampledBitmap(filename, 2);
		   			} else {
		   				bitmap =  BitmapUtil.decodeSampledBitmap(filename, 1);
		   			}
		   		}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return bitmap;
	}
	
	Bitmap shareBitmap;
	
	/**
	 * Picks the title and description for the share object and falls back to the bundled icon when
	 * no logo is stored. It then sends a webpage message to the scene chosen by shareTarget.
	 * shareSent is set so that onResume finishes the activity once the user returns from WeChat.
	 */
	final void shareWebpage() {
		// This local title shadows the shareTitle field, which only the "12" branch reads.
		String shareTitle = bookName;
		ThemeManager.getInstance().applyTheme();
		shareBitmap = loadLocalBitmap(bigLogoUrl);
		if (shareBitmap == null) {
			useDefaultIcon = true;
			if (com.obletec.bplusc.appcore.AppConfig.getScreenWidth() < 480) {
				shareBitmap = BitmapUtil.decodeResource(this, R.drawable.cmcc_mainmenu_mobilereader, 2);
			} else {
				shareBitmap = BitmapUtil.decodeResource(this, R.drawable.cmcc_mainmenu_mobilereader, 1);
			}
		}
		
        // Empty fields get defaults, and the default title depends on whether the share goes to
        // the timeline.
        if ("5".equals(shareObj)) {
            // fill in default title and description when they are empty
            if (bookName == null || "".equals(bookName)) {
            	if (ShareTarget.SHARE_TO_CROWD.equals(shareTarget)) {
            		bookName = getResources().getString(R.string.share_app_to_wx_title);
            	} else {
                    bookName = getResources().getString(R.string.app_name);
            	}
            }
            
            if (description == null || "".equals(description)) {
                description = getResources().getString(R.string.share_to_wx_description);
            }
            
		} else if ("1".equals(shareObj)) {
			// A book share cannot be built without a name and content id.
			if (bookName == null || contentId == null) {
				ToastUtils.showToast(this, getResources().getString(R.string.wx_share_fail));
				finish();
				return;
			}
			
			// This check runs before the empty-description default below, so only a supplied
			// description becomes the title.
			if (ShareTarget.SHARE_TO_FRIEND != shareTarget && !"5".equals(objType) && fromReader) {
				if (description != null && !"".equals(description)) {
					shareTitle = description;
				} else {
					shareTitle = getResources().getString(R.string.share_book_to_wx_crowd);
				}
			}
			// Example: objType "5" with no description formats the description from bookName and
			// chapterName, and the title from bookName.
			if (description == null || "".equals(description)) {
				if ("5".equals(objType)) {
					description = getResources().getString(R.string.share_listen_book_to_wx);
					description = String.format(description, bookName, chapterName);
					shareTitle = String.format(getResources().getString(R.string.wx_crowd_title_listen_book), bookName);
				} else {
					description = getResources().getString(R.string.share_book_to_wx);
					description = String.format(description, bookName);
				}
			}
        } else if("8".equals(shareObj)) {
        	// Timeline shares from the reader use the description as the title.
        	if (ShareTarget.SHARE_TO_CROWD == shareTarget && fromReader) {
        		shareTitle = description;
        	}
        	
        } else if("12".equals(shareObj)) {
        	// for type 12 the title comes from the share link response, with a default title
            if (!TextUtils.isEmpty(this.shareTitle)) {
            	shareTitle = this.shareTitle;
	        } else if (TextUtils.isEmpty(bookName)) {
	        	shareTitle =   getResources().getString(R.string.share_app_to_wx_title);
	        }
            
            // for type 12 the description is the response message, with a default message
            if (!TextUtils.isEmpty(shareMessage)) {
                description = shareMessage;
            } else if (TextUtils.isEmpty(description)) {
            	description =  getResources().getString(R.string.app_name);
            }
        	
        } else if ("14".equals(shareObj)) {
        	// An empty bookName leaves the title as bookName.
        	if (!TextUtils.isEmpty(bookName)) {
        		shareTitle = bookName;
            } 
            
            if (TextUtils.isEmpty(description)) {
            	description = getResources().getString(R.string.app_name);
            }
        } else {
            // Any other share object needs a description and a non-null bookName, since shareTitle
            // is still bookName here.
            if (description == null || shareTitle == null) {
                ToastUtils.showToast(this, getResources().getString(R.string.wx_share_fail));
                finish();
                return;
            }
        }
        
        new StringBuilder("share title:").append(shareTitle).append(", share description:").append(description);
     
		String title = shareTitle;
		String description = this.description;
		Bitmap bitmap = shareBitmap;
		String url = shareUrl;
		ShareTarget shareTarget = WXEntryActivity.shareTarget;
		
		// The thumbnail is created before the source is recycled because scaling reads the source
		// pixels. shareBitmap still points at the recycled bitmap, and onDestroy checks for that.
		Bitmap thumbBitmap = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
		bitmap.recycle();
		
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = webpage;
		msg.title = title;
		msg.description = description;
		
		if (thumbBitmap != null) {
			byte[] thumbArray = compressThumb(thumbBitmap);
			msg.thumbData = thumbArray;
		}
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// A null target goes to WXSceneTimeline.
		req.scene = shareTarget == ShareTarget.SHARE_TO_FRIEND ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		
		boolean ret = wxApi.sendReq(req);
		// Set whatever sendReq returned. On failure the activity finishes anyway.
		shareSent = true;
		
		boolean canNotify = canNotifyShare();
		if(ret) {
			if (shareTarget == ShareTarget.SHARE_TO_FRIEND) {
				ShareManager.getInstance().recordStat(ShareManager.STAT_FRIEND);
			} else if (shareTarget == ShareTarget.SHARE_TO_CROWD){
				ShareManager.getInstance().recordStat(ShareManager.STAT_CROWD);
			}
		}
		if (!ret) {
			ToastUtils.showToast(this, getResources().getString(R.string.wx_share_fail));
			if (canNotify) {
				CommonWebPage.getInstance().notifyShareResult("0");
			}
			finish();
		}
		if (ret) {
			reportShareStat();
		}
	}
	
	/**
	 * setIntent makes getIntent return the newest intent. handleIntent delivers the SDK response
	 * in it to onResp on this same instance.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	/**
	 * Requests coming from WeChat are ignored.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	/**
	 * Handles auth responses, chosen by request type 1 or an ongoing login, and share feedback
	 * otherwise. Both branches finish the activity, even for result codes the switches do not
	 * list.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onResp(BaseResp resp) {
		int resultCode = resp.errCode;
		int reqType = resp.getType();
		
		StringBuilder logSb = new StringBuilder();
		logSb.append("reqType: ").append(reqType).append(" resultCode: ").append(resultCode);
		
		if (reqType == 1 || LoginController.getInstance().loggingIn) { // login (auth) response
			if (LoginController.getInstance() == null) {
				finish();
				return;
			}
			
			switch (resultCode) {
			case BaseResp.ErrCode.ERR_OK:
				// Only a successful auth response is cast to SendAuth.Resp, and its code is
				// exchanged through loginRequester.
				SendAuth.Resp authResp = (SendAuth.Resp) resp;
				new StringBuilder("resp.code: ").append(authResp.code);
				loginRequester = new WXLoginRequester();
				loginRequester.requestAccessToken(authResp.code, handler);
				break;
			case BaseResp.ErrCode.ERR_COMM:
				ToastUtils.showToast(this, getString(R.string.weixin_login_failed));
				handler.sendEmptyMessage(144);
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				// Cancelling sends the same handler message as the failure cases but shows no
				// toast.
				handler.sendEmptyMessage(144);
				break;
			case BaseResp.ErrCode.ERR_SENT_FAILED:
				ToastUtils.showToast(this, getString(R.string.weixin_login_failed));
				handler.sendEmptyMessage(144);
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				ToastUtils.showToast(this, getString(R.string.weixin_login_failed));
				handler.sendEmptyMessage(144);
				break;
			case BaseResp.ErrCode.ERR_UNSUPPORT:
				ToastUtils.showToast(this, getString(R.string.wx_is_unspport));
				handler.sendEmptyMessage(144);
				break;
			}
			 
			finish();
		} else { // Share request feedback
			boolean canNotify = canNotifyShare();
			
			switch (resultCode) {
			case BaseResp.ErrCode.ERR_OK:
				// Success and cancel are both recorded and reported to the web page in the same
				// way, with the string chosen by target.
				recordShareAction();
				if (fromPicShare) {
					// Timeline picture shares are logged with the label "friend" and all other
					// picture shares with "weixin".
					if (shareScene == SendMessageToWX.Req.WXSceneTimeline) {
						reportShareSuccess("friend");
					} else {
						reportShareSuccess("weixin");
					}
				}
				if (canNotify) {
					if (ShareTarget.SHARE_TO_CROWD.equals(shareTarget)) {
						CommonWebPage.getInstance().notifyShareResult("3");
					} else {
						CommonWebPage.getInstance().notifyShareResult("2");
					}
				}
				if ("9".equals(shareObj)) {
					ShareSuccessDialog.launch(this);
				}
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				recordShareAction();
				if (canNotify) {
					if (ShareTarget.SHARE_TO_CROWD.equals(shareTarget)) {
						CommonWebPage.getInstance().notifyShareResult("3");
					} else {
						CommonWebPage.getInstance().notifyShareResult("2");
					}
				}
				break;
			case BaseResp.ErrCode.ERR_COMM:
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				ToastUtils.showToast(this, getResources().getString(R.string.wx_share_fail));
				if (canNotify) {
					CommonWebPage.getInstance().notifyShareResult("0");
				}
				break;
			case BaseResp.ErrCode.ERR_UNSUPPORT:
				ToastUtils.showToast(this, getResources().getString(R.string.wx_is_unspport));
				if (canNotify) {
					CommonWebPage.getInstance().notifyShareResult("0");
				}
				break;
			case BaseResp.ErrCode.ERR_SENT_FAILED: // Failed
				ToastUtils.showToast(this, getResources().getString(R.string.wx_share_fail));
				if (canNotify) {
					CommonWebPage.getInstance().notifyShareResult("0");
				}
				break;
			}

			// Runs for every share result, including codes the switch does not list. Clearing
			// fromWhere ends the state set in onCreate.
			ShareManager.getInstance().recordStat(ShareManager.STAT_FINISHED);
			
			ReaderSettings.setFromWhere(false);
			finish();
		}
	}
	
	/**
	 * JPEG loop example: quality goes 100, 97, ... 13, 10, at most 31 attempts, stopping at the
	 * first result under 32768 bytes or when compress fails. At 10 the result is kept even if it
	 * is larger. The stream is reset before each retry so only the last attempt's bytes remain.
	 * The input bitmap is always recycled.
	 */
	private byte[] compressThumb(Bitmap bitmap) {
		int quality = 100;
		int threshold = 32 * 1024;
		boolean flag;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		if (!useDefaultIcon) {
			while (true) {
				flag = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
				if (baos.size() < threshold) {
					break;
				}
				if (flag) {
					if (quality > 10) { // 10 is set as the min value, or otherwise image quality would be too bad
						baos.reset();
						quality -= 3;
					} else {
						break;
					}
				} else {
					break;
				}
			}
		} else {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		}
		bitmap.recycle();
		byte[] result = baos.toByteArray(); 
		
		new StringBuilder("result length:").append(result.length);
		
		try {
			baos.close();
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		return result;
	}
	
	/**
	 * Results go to the web page only when its instance exists and the share setting is enabled.
	 */
	private static boolean canNotifyShare() {
		return CommonWebPage.getInstance() != null && ReaderSettings.isShareEnabled();
	}
	
	/**
	 * Channel "21" is used for a crowd target or timeline scene, "20" otherwise. Share objects 5,
	 * 6, 7, 8, 9, 13, 14 and 15 are reported as themselves; any other value, such as "12", is
	 * reported as "1".
	 */
	private static void reportShareStat() {
		// 21: timeline, 20: others
		String channelId = shareTarget == ShareTarget.SHARE_TO_CROWD || shareScene == SendMessageToWX.Req.WXSceneTimeline 
				? "21" : "20";
		
		String objType = "1"; // Default is book
		if ("5".equals(shareObj) || "9".equals(shareObj)) {
			objType = shareObj;
		} else if ("8".equals(shareObj)
				|| "13".equals(shareObj) || "15".equals(shareObj)) {
			objType = shareObj;
		} else if ("6".equals(shareObj)
				|| "7".equals(shareObj)) {
			objType = shareObj;
		} else if ("14".equals(shareObj)) {
			objType = shareObj;
		}
		String productId = contentId;
		ShareStat shareStat = new ShareStat(channelId, objType, WXEntryActivity.objType, productId);
		ShareManager.getInstance().reportShare(shareStat);
	}
	
	/**
	 * The event name doubles as the parameter key, and the share type is its value.
	 */
	private void reportShareSuccess(String shareType) {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("bookReaderPage_clickPicShare_shareSuccess", shareType);
		EventTracker.logEvent(this, "bookReaderPage_clickPicShare_shareSuccess", paramMap, 0);
	}

	/**
	 * After shareWebpage sends, WeChat covers this activity. The next resume finishes it once, and
	 * the isFinishing check avoids finishing a second time.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		if (shareSent) {
			if (!isFinishing()) {
				shareSent = false;
				finish();
			}
		}
	}
	
	/**
	 * Returns "" when the package info or meta-data bundle is missing, and null when the bundle
	 * lacks the key.
	 */
	private String readWxAppId() {
		String appId = "";
		
		String packageName = getPackageName();
	    try {
	    	ApplicationInfo appInfo = getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
	    	if (appInfo.metaData !=null) {
	    	    appId = appInfo.metaData.getString(wxAppIdKey);
	    	}
	    } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	    } 
	    
	    return appId;
	}
	
	/**
	 * Static share state is deliberately left alone here so a later instance can still handle the
	 * SDK response. Only instance references are released.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (shareBitmap != null && !shareBitmap.isRecycled()) {
			shareBitmap.recycle();
			shareBitmap = null;
		}
		
		if (picShareData != null) {
			picShareData = null;
		}
		
		imageCallback = null;
		sharePresenter = null;
		bookName = null;
		description = null;
		bigLogoUrl = null;
		chapterId = null;
		rtId = null;
		ppId = null;
		extraId = null;
		status = null;
		extend = null;
		shareUrl = null;
		code = null;
	}
	
	/**
	 * Reads only static share state, so it works in whichever instance receives the response. The
	 * channel follows the same crowd-or-timeline rule as reportShareStat.
	 */
	private void recordShareAction() {
		if (sharePresenter == null) {
			sharePresenter = new ShareSubmitPresenter();
		}
		String spitIdValue = null;
		if (shareTarget == ShareTarget.SHARE_TO_CROWD || shareScene == SendMessageToWX.Req.WXSceneTimeline) {
			spitIdValue = channelCrowd;
		} else {
			spitIdValue = channelFriend;
		}
		
		Bundle bundle = new Bundle();
		bundle.putString("timestamp", new SimpleDateFormat("").format(new Date()));
		bundle.putString("shareChannel", spitIdValue);
		bundle.putString("shareObj", shareObj);
		bundle.putString("objType", objType);
		bundle.putString("productid", contentId);
		bundle.putString("scene", scene);
		sharePresenter.sendRequest(bundle);
	}
	
	final void downloadImage(String sourceUrl) {
		if (sourceUrl != null && sourceUrl.startsWith("http://")) {
			Bundle bundle = new Bundle();
			String localPath = null;
			String symbol = StoragePaths.getFileName(sourceUrl);
			if (symbol != null ) {
				localPath = StoragePaths.getStorageDir() + symbol;
				bigLogoUrl = localPath;
				if (!FileInfoUtils.exists(bigLogoUrl) && NetworkManager.getInstance().isConnected()) {
					showLoadingDialog();
					waitingRequestCount++;
					ImageDownloadPresenter imageDownloadRequest = new ImageDownloadPresenter(imageCallback, DownloadTypes.DownloadAction.DOWNLOAD_IMAGE_HTTP);
					bundle.putString("url", sourceUrl);
					imageDownloadRequest.prepareRequest(bundle);
					new StringBuilder("checkImage mWaitingRequestCount = ").append(waitingRequestCount);
				} else if (!NetworkManager.getInstance().isConnected()) {  
        			ToastUtils.showToast(this, com.obletec.bplusc.appcore.AppConfig.getMessage(""));
					this.finish();
        		}
			}
		}
	}
	
	boolean finished;
	
	/**
	 * Every finish call in this class passes through here, and finished is set after the platform
	 * call.
	 */
	@Override
	public void finish() {
		super.finish();
		finished = true;
	}
	
}
