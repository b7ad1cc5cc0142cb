/*
 * Runs the login screen, which fills in saved credentials and starts one of three logins: account
 * and password, fast SMS or WAP login on a mobile SIM phone, or visitor login. Requests go out
 * through CM_Utility.sendRequest, and results come back into handleResult(requestType), which
 * branches on the request type and a status string. On failure it dismisses loading dialog 1 and
 * routes the status to handleLoginError. The activity is shared through the static instance field
 * and the static pendingRequests queue: each login request adds one entry, each result removes
 * one, and a result is processed only when the queue is empty. The screen also shows forced and
 * optional update dialogs and tracks an update download, switching storage to the SD card until it
 * ends.
 */
package com.renvilia.reader.ui.login;

import com.renvilia.reader.ui.NLog;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.auth.AuthClient;
import com.renvilia.reader.data.ChargeStatus;
import com.renvilia.reader.data.DataManager;
import com.renvilia.reader.data.DatabaseHelper;
import com.renvilia.reader.data.SessionSaveThread;
import com.renvilia.reader.data.model.BookEntry;
import com.renvilia.reader.data.model.SessionData;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.DownloadCommand;
import com.renvilia.reader.midlayer.DownloadFeedback;
import com.renvilia.reader.midlayer.DownloadState;
import com.renvilia.reader.midlayer.Feedback;
import com.renvilia.reader.midlayer.CM_ConstDef.CM_ProxyType;
import com.renvilia.reader.midlayer.RequestBuilder;
import com.renvilia.reader.midlayer.RequestType;
import com.renvilia.reader.midlayer.Response;
import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.notify.callback.StatusListener;
import com.renvilia.reader.ui.AuthInfo;
import com.renvilia.reader.ui.HomeScreen;
import com.renvilia.reader.ui.Loading;
import com.renvilia.reader.ui.MobileUserRetrievePassword;
import com.renvilia.reader.ui.NonMobileUserRetrievePassword;
import com.renvilia.reader.ui.R;
import com.renvilia.reader.ui.WLanRegister;
import com.renvilia.reader.ui.block.BlockItem;
import com.renvilia.reader.ui.common.ConfigStore;
import com.renvilia.reader.ui.common.NetworkUtil;
import com.renvilia.reader.ui.common.PlatformUpgradeInfo;
import com.renvilia.reader.ui.common.SearchDataSource;
import com.renvilia.reader.ui.logic.AuthenticateResultHandler;
import com.renvilia.reader.ui.logic.CatalogListSaver;
import com.renvilia.reader.ui.logic.ResponseParser;
import com.renvilia.reader.ui.logic.ResponseTag;
import com.renvilia.reader.ui.logic.TicketInfo;
import com.renvilia.reader.ui.logic.model.CatalogItem;
import com.renvilia.reader.ui.testInnerService;
import com.renvilia.reader.wlan.CryptoUtil;
import com.renvilia.reader.wlan.TokenParser;
import com.renvilia.reader.wlan.WlanAuthManager;

import java.io.File;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

/**
 * The activity is its own click listener for the buttons wired in onCreate, and also the
 * StatusListener that AuthClient.send reports to through onNotifyStatus.
 */
public class WLanLogin extends Activity implements View.OnClickListener, StatusListener {
	
	
	private EditText usernameInput = null;
	EditText passwordInput = null;
	CheckBox savePasswordBox = null;
	CheckBox autoLoginBox = null;
	
	private Button  saveLoginButton = null;
	private Button  cancelLoginButton = null;
	private Button fastLoginButton = null;// 快速登陆按钮
	private TextView passwordLabel = null;
	private TextView usernameLabel = null;
	private TextView registerLink = null;
	private TextView resetLink = null;
	TextView tipText;
	Button actionButton;
	/**
	 * Set after a fast-login click. handleLoginError clears it, and so does completeLogin, which
	 * also turns auto-login off when it was set.
	 */
	private boolean isFastLoginPending = false;// 是否处于快速登陆状态
	private LinearLayout fastLoginLayout;//添加分割线
	private boolean rememberPassword = false;
	private String selectedUserId;//当前界面包id
	private String selectedUserName = "";//当前界面包名称
	String savedUsername = null;
	private String savedPassword = null;
    
	/**
	 * Set to 1 in onCreate and back to 0 in onDestroy, so getLoginStatus tells callers whether
	 * this screen is currently alive.
	 */
	private int loginStatus = 0;
		
	/**
	 * True when the authentication response's user type is "1". completeLogin then shows the
	 * change-password toast instead of the welcome message.
	 */
	boolean isChangePassword = false;
	
	private String userType = null;
	/**
	 * Counts status 401 callbacks in onNotifyStatus. The first two 401s resend, with the count at
	 * 1 and then 2; the third reaches 3, stops retrying and falls through to the error toast.
	 */
	private int rapidRetryCount = 0;
	
	ProgressBar progressBar = null;
	
	private ProgressBar downloadProgressBar = null;
	private TextView downloadSizeText = null;
	private TextView downloadPercentText = null;
	private AuthInfo userInfo = null;
	
	/**
	 * Created by showLoadingDialog. Every branch of handleResult that ends the loading phase
	 * removes its message 0 and dialog 1.
	 */
	Handler loadingHandler = null;
	int loadingDialogState = 0;
	
	/**
	 * Points to the live activity. onCreate finishes any older instance first, and the static
	 * helpers and the WlanAuthManager calls use it as their context.
	 */
	static WLanLogin instance = null;
	
	boolean isVisitorLogin = false;
	
	boolean loginSucceeded = false;
	
	/**
	 * Set when the new-user pass of handleResult finds an update, so the old-user pass that
	 * follows skips its own update check.
	 */
	private boolean updateChecked = false;
	
	private int downloadProgress = 0;
	
	//保存sd卡path
	private String storePosition = "";
	/**
	 * savedAccount is read before the old-user response is parsed, and currentAccount after it. If
	 * they differ, the optional-update dialog is shown.
	 */
	private String savedAccount = "";
	private String currentAccount = "";
	
	//保存用户id
	String userId = null;
	
	private boolean showWeakSignalTip = true;
	
	String downloadUrl = null;
	//是否清除输入框内容
	private boolean clearInputOnStart = false;
	
	LoadingDialog loadingDialog = null;
	
	/**
	 * requestToken stores its type argument here. The field starts at 9.
	 */
	int loginType = 9;
	private String decryptedToken = "";
	/**
	 * new BigDecimal(double) keeps the exact binary value, so rounding half-up to two places gives
	 * 3.14159 -> 3.14 but 2.675 -> 2.67, because 2.675 is stored slightly below itself.
	 */
	private static double roundTwoDecimals(double d){
       BigDecimal bd = new BigDecimal(d);
       BigDecimal bd2 = bd.setScale(2,BigDecimal.ROUND_HALF_UP);
       return bd2.doubleValue();
	          
	}
	//token获取失败的次数
    public int tokenFailCount = 0;
	
	
	//解析界面包列表数据
		private static ArrayList parsePageList(Response doc){
			// Takes the first pageID and pageName child of every Page node under this path. It
			// returns null for a null doc and an empty list when there are no pages. If an
			// exception is thrown, for example when a page lacks a child and get(0) fails, it is
			// printed and the items already added are returned.
			String tag = "Response.Authenticate4Rsp.PageList.Page"; 
			ArrayList blockItemList = new ArrayList();
			try{
				if (doc != null)
				{
					ArrayList pages = doc.getNodes( tag);
					if(pages!=null && pages.size()>0){
						for (int i = 0; i < pages.size(); i++) {
							BlockItem blockItem = new BlockItem();
							
							String pageID = ((ResponseNode) ((ResponseNode)pages.get(i)).getChildren("pageID").get(0)).getText();
							String pageName = ((ResponseNode) ((ResponseNode)pages.get(i)).getChildren("pageName").get(0)).getText();//界面的真实名字
							
							blockItem.pageId = pageID;
							blockItem.pageName = pageName;
							
							blockItemList.add(i, blockItem);
						}
					}
				}else{
					blockItemList = null;
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			return blockItemList;
		}
	
	/**
	 * Each placeholder entry stands for one login request still awaiting its result.
	 * sendLoginRequest and the new-user re-authentication add an entry, and handleResult removes
	 * one per result. While any entries remain, a result is ignored, so only the newest
	 * outstanding request is acted on.
	 */
	private static LinkedList pendingRequests = new LinkedList();
	
	/**
	 * Drops one outstanding entry so other code can cancel a wait. On an empty queue it does
	 * nothing.
	 */
	public static void pollPendingRequest() {
		if(pendingRequests != null) {
			if(pendingRequests.size() > 0) {
				pendingRequests.poll();
			}
		}
	}
	/**
	 * showLoadingDialog resets this to false. When it is true, handleResult removes the queue
	 * entry and then ignores the result.
	 */
	public boolean cancelled;
	static String TAG = "WLanLogin";
	Handler tokenHandler;
	
	/**
			 * 获取认证token
			 */
			private void requestToken(int type ,boolean clearNextImsi){
				
				// Nothing happens unless NetworkUtil.checkSimState passes, so no token request is
				// made and no dialog is touched. With clearNextImsi set, the stored IMSI is
				// cleared before checkSim. A TokenHandler on the main looper then receives message
				// 0. handleLoginError and the fast-login path pass (9, true); the retry after a
				// failed token passes (4, false).
				this.loginType = type;
				
				if(NetworkUtil.checkSimState(instance)){
					NLog.d(TAG, "requestToken checkSimState");
					if (clearNextImsi) {
						WlanAuthManager.getInstance(instance).clearImsi();
					}
					WlanAuthManager.getInstance(instance).checkSim();
					tokenHandler = new TokenHandler(this,Looper.getMainLooper());
					tokenHandler.sendEmptyMessage(0);
					NLog.d(TAG, " send get Token request");
				}
				
			}
			
			// 显示只有确定按钮的提示框
			static void showNoticeDialog(WLanLogin login, String message) {
				// The dialog cannot be cancelled, so back does not close it; only the confirm
				// button, handled by NoticeConfirmListener, can dismiss it.
				View dialogView = LayoutInflater.from(login).inflate(R.layout.alert_dialog_no_title, null);
				TextView alertText = (TextView) dialogView.findViewById(R.id.alert_text);
				ImageView alertIcon = (ImageView) dialogView.findViewById(R.id.alert_icon);
				alertText.setText(message);
				alertIcon.setImageResource(R.drawable.cmcc_dialog_notice);
				new AlertDialog.Builder(login).setView(dialogView)
						.setPositiveButton(R.string.button_confirm, new NoticeConfirmListener(login)).setCancelable(false)
						.show();
			}
			
			/**
			 * The order of checks matters. With login type 2, status "9004" retries the SMS login
			 * at once. "9002" and "9003" clear the token and fetch a new one with the IMSI
			 * cleared. Every other status, null included, sets login type 4; it then either fails
			 * an account change and finishes, or is shown by Loading. For example, "9003" under
			 * type 3 reaches requestToken(9, true) and returns.
			 */
			private void handleLoginError(String status) { 
				if (isFastLoginPending) {
					isFastLoginPending = false;
				}
				
				CM_Utility.getInstance();
				if (CM_Utility.getLoginType() == 2) {
					if ("9004".equals(status)) {
						sendSmsLogin();
						return;
					}
				}
				
				if("9002".equals(status) || "9003".equals(status)){//token失败，重新获取token
					WlanAuthManager.getInstance(instance);
					WlanAuthManager.setToken("");
					requestToken(9 ,true);
					return;
				}
				CM_Utility.getInstance();
				CM_Utility.setLoginType(4);
				
				if(CM_Utility.getInstance().isChangingAccount()) {
					CM_Utility.getInstance().setChangingAccount(false);
					Toast.makeText(this, R.string.toast_change_account_failed, Toast.LENGTH_SHORT).show();
					LoginManager.onChangeAccountFailed(this);
					finish();
					return;
				}
				
				Loading.getInstance().showLoginError(status, this);
				if (listener!=null) {
					LoginCallback callback = listener;
				}	
			}
			LoginCallback listener;
			
	public static WLanLogin getInstance()
	{
		return instance;
	}
	/**
	 * Sends request type 8 only for a logged-in user. Its result comes back to the requestType ==
	 * 8 branch of handleResult.
	 */
	public static void requestAuthenticate()
	{
		if(CM_Utility.isLoggedIn()){
			CM_Utility.postRequest(8, null, RequestType.AUTHENTICATE, false);	
		}
	}
	
	static boolean isSdCardMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	// sd卡剩余空间是否大于5M
	static boolean hasFreeSpace() {
		NLog.d("LoginDebug", "checkFreeSpace SD card size:" + getAvailableSdSpace());
		// 5242880 is 5 × 1024 × 1024 bytes, and the comparison is strict, so exactly 5 MB free
		// counts as not enough.
		return getAvailableSdSpace() > 5242880L;
	}
	
		/**
		 * Called after the request has been sent. It grants user permission, clears cancelled,
		 * shows dialog 1 (built in onCreateDialog) and starts the LoadingHandler's message 0.
		 */
		final void showLoadingDialog() {
			CM_Utility.setUserPermission(true);
			cancelled =false; 
			showDialog(1);
			loadingHandler = new LoadingHandler(this);
			loadingHandler.sendEmptyMessage(0);
		}
		
	    final void sendLoginRequest() {
	    	// The entry is queued before sending so the poll in handleResult for this result stays
	    	// balanced.
	    	pendingRequests.add("");
	    	if(CM_Utility.getProxyType() == CM_ProxyType.PROXY_MOBILE_WAP){
	    		// Visitors authenticate as user id "00000" and set isNewUser, so the reply to
	    		// request type 90 goes to the new-user branch of handleResult. Everyone else uses
	    		// the stored user id.
	    		if(isVisitorLogin){
	    			CM_Utility.setUserId("00000");
	    			isNewUser = true;
	    		}
	    		else{
	    			CM_Utility.setUserId(DataManager.getUserId());
	    		}
				Context ctx = this;
				AuthClient.getInstance(ctx);
				byte[] body = AuthClient.getRequestBody();
				String bodyStr = new String(body);
				String md5 = CM_Utility.getMd5();
				RequestBuilder.getInstance();
				CM_Utility.sendRequest(90, RequestBuilder.buildAuthRequest(bodyStr, DataManager.getGatewayAddress(), true, md5, "48"),  RequestType.WLAN_LOGIN);
			}
			else{
	    		if(isVisitorLogin){
	    			CM_Utility.setUserId("00000");
	    			isNewUser = true;
	    		}
	    		else{
	    			CM_Utility.setUserId(DataManager.getUserId());
	    		}
				Context ctx = this;
				AuthClient.getInstance(ctx);
				byte[] body = AuthClient.getRequestBody();
				String bodyStr = new String(body);
				String md5 = CM_Utility.getMd5();
				RequestBuilder.getInstance();
				CM_Utility.sendRequest(90, RequestBuilder.buildAuthRequest(bodyStr, DataManager.getGatewayAddress(), true, md5, "48"),  RequestType.WLAN_LOGIN); 
			}
		}
		
	    
		/**
		 * Credentials are encrypted with the device key before storage. A null or empty username
		 * or password is skipped, which leaves the previously stored value in place. An unchecked
		 * box clears both. completeLogin calls this only for login type 3, and the update-dialog
		 * paths call it as well.
		 */
		final void saveLoginInfo(){
			//是否记住密码
			DataManager.setRememberPassword(savePasswordBox.isChecked());
			
			if(savePasswordBox.isChecked()) {
				
				if(savedUsername != null && !savedUsername.equals("")) {
					String str = CryptoUtil.encrypt(savedUsername, CM_Utility.getDeviceKey().getBytes());
					DataManager.setEncryptedUsername(str);
				}
				if(savedPassword != null && !savedPassword.equals("")) {
					String str = CryptoUtil.encrypt(savedPassword, CM_Utility.getDeviceKey().getBytes());
					DataManager.setEncryptedPassword(str);
				}
			}
			else{
				DataManager.setEncryptedUsername("");
				DataManager.setEncryptedPassword("");
			}
			if(autoLoginBox.isChecked()){
				DataManager.setAutoLogin(true);
			}
			else{
				DataManager.setAutoLogin(false);
			}
			DataManager.save();
		}
	/**
	 * Registered in onCreate after the action has been added to resultFilter, and unregistered in
	 * onDestroy.
	 */
	private BroadcastReceiver resultReceiver = new LoadingReceiver(this);
	IntentFilter resultFilter = new IntentFilter();
	private TextWatcher passwordWatcher = new PasswordWatcher(this);
	
	// 登录成功后的处理
	static void completeLogin(WLanLogin login) {
		// Marks loading as finished and switches out of offline mode. A pending fast login turns
		// auto-login off. The method starts the session, saves credentials for login type 3, sends
		// request 139 and closes dialog 1. It then toasts either the change-password notice or a
		// welcome message with ticket balances, tells the listener and finishes.
		Loading.loginFinished = true;
		DataManager.setOfflineMode(false);
		RequestFlags.authRequested = false;
		if (login.isFastLoginPending) {
			DataManager.setAutoLogin(false);
			login.isFastLoginPending = false;
		}
		DataManager.save();
		Loading.getInstance().enterMain();
		if (DataManager.isOnlineMode()) {
			CM_Utility.setOnlineMode(true);
		}
		CM_Utility.startSession();
		CM_Utility.getInstance();
		if (CM_Utility.getLoginType() == 3) {
			login.saveLoginInfo();
		}
		// handleResult returns true for request 139 without any further processing.
		CM_Utility.sendRequest(139, ChargeStatus.buildRequest(ChargeStatus.getParams()), RequestType.WLAN_LOGIN);
		login.removeDialog(1);
		if (login.isChangePassword) {
			Toast.makeText(login, R.string.wlan_login_change_password, Toast.LENGTH_LONG).show();
		} else {
			StringBuffer message = new StringBuffer();
			String dear = login.getString(R.string.toast_dear);
			String success = login.getString(R.string.toast_login_success);
			message.append(dear);
			if (CM_Utility.isLoggedIn()) {
				String loginNumber = CM_Utility.getLoginNumber();
				if (loginNumber != null) {
					// A login number starting with "8" is replaced in the greeting by the username
					// the user typed.
					if (loginNumber.startsWith("8")) {
						message.append(login.savedUsername);
					} else {
						message.append(loginNumber);
					}
				}
				message.append(success);
				new TicketInfo();
				String freeTickets = TicketInfo.getFreeTickets();
				String purchaseTickets = TicketInfo.getPurchaseTickets();
				// Balances are compared as text with "0.00". For example, purchase "5.00" with
				// free "0.00" appends only the purchase part, while "0" would count as non-zero.
				if (!"0.00".equals(purchaseTickets) || !"0.00".equals(freeTickets)) {
					String ticketInfo = login.getString(R.string.toast_ticket_info);
					String ticketUnits = login.getString(R.string.toast_ticket_units);
					message.append(ticketInfo);
					if (!"0.00".equals(purchaseTickets)) {
						message.append(login.getString(R.string.toast_ticket_purchase));
						message.append(purchaseTickets);
						message.append(ticketUnits);
						if (!"0.00".equals(freeTickets)) {
							message.append(login.getString(R.string.toast_ticket_free_1));
							message.append(freeTickets);
							message.append(ticketUnits);
						}
					} else {
						message.append(login.getString(R.string.toast_ticket_free_2));
						message.append(freeTickets);
						message.append(ticketUnits);
					}
				}
			} else {
				message.append(login.getString(R.string.toast_visitor));
				message.append(success);
			}
			Toast.makeText(login, message.toString(), Toast.LENGTH_LONG).show();
		}
		if (login.listener != null) {
			login.listener.onLoginSuccess();
		}
		login.finish();
	}
	
	// 退出程序
	static void exitApplication(WLanLogin login) {
		// Closes the database, stops testInnerService and finishes the activity. It then calls
		// restartPackage, posts ExitHandler after 300 ms, and finally sends signal 3
		// (Process.SIGNAL_QUIT) to its own process.
		DatabaseHelper.getInstance(login).close();
		login.stopService(new Intent(login, testInnerService.class));
		login.finish();
		((ActivityManager) login.getSystemService(Context.ACTIVITY_SERVICE)).restartPackage(login.getPackageName());
		new ExitHandler(login).sendMessageDelayed(new Message(), 300L);
		android.os.Process.sendSignal(android.os.Process.myPid(), 3);
	}
	
	// 没有sd卡的提示框
	static void showNoSdCardDialog(WLanLogin login) {
		View dialogView = LayoutInflater.from(login).inflate(R.layout.alert_dialog_no_title, null);
		TextView alertText = (TextView) dialogView.findViewById(R.id.alert_text);
		ImageView alertIcon = (ImageView) dialogView.findViewById(R.id.alert_icon);
		alertText.setText(R.string.no_sccard_alert);
		alertIcon.setImageResource(R.drawable.cmcc_dialog_notice);
		// Like showNoticeDialog, the dialog cannot be cancelled, and confirmation is handled by
		// NoSdCardConfirmListener.
		new AlertDialog.Builder(login).setView(dialogView)
				.setPositiveButton(R.string.button_confirm, new NoSdCardConfirmListener(login)).setCancelable(false)
				.show();
	}
	
	/**
	 * The next sendLoginRequest will use user id "00000" and the new-user branch.
	 */
	static void setVisitorLogin(WLanLogin login) {
		login.isVisitorLogin = true;
	}
	
	@Override
	public void onCreate(Bundle icicle) {	
		
		// requestWindowFeature has to run before setContentView, otherwise the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(icicle);
		setContentView(R.layout.wlan_login);
	
		// Keeps a single login screen: an older instance is finished before this one replaces it.
		if(instance != null && instance != this) {
			instance.finish();
			instance = null;
		}
		if(getIntent() != null){
			clearInputOnStart = getIntent().getBooleanExtra("clearEditText",false);
		}
		instance = this;
		loginStatus = 1;

		listener = LoginManager.getCallback();
		usernameInput = (EditText)findViewById(R.id.usernametext);
		//添加快速登陆按钮
		fastLoginLayout = (LinearLayout)findViewById(R.id.fast_login_layout);
		fastLoginButton = (Button)findViewById(R.id.cmwap_fast_login);
		WlanAuthManager.getInstance(this);
		final String mPhoneNumber = WlanAuthManager.getPhoneNumber();
		//输入框初始化	
		if(WlanAuthManager.isMobilePhone(this) && 1 == WlanAuthManager.getSimType(this) && 
					mPhoneNumber != null && !mPhoneNumber.equals("")){
			usernameInput.setHint(mPhoneNumber);

		}else{
			usernameInput.setHint(R.string.phone_number_hint);
		}
		
		// Fast login is offered only on a mobile phone with SIM type 1 when the login type is not
		// 1, 2 or 4 and the SIM number differs from CM_Utility's phone number. For example, type 3
		// with a different SIM number shows the button. Any type other than 4 here also marks an
		// account change.
		if(WlanAuthManager.isMobilePhone(this) && 1 == WlanAuthManager.getSimType(this))//移动手机且为sim卡
		{
			CM_Utility.getInstance();
			if (CM_Utility.getLoginType() != 4) {
				CM_Utility.getInstance().setChangingAccount(true);
			}
			CM_Utility.getInstance();
			if((CM_Utility.getLoginType() == 2) || (CM_Utility.getLoginType() == 1))
			{
				fastLoginLayout.setVisibility(View.GONE);
				fastLoginButton.setVisibility(View.GONE);
			}
			else{
				CM_Utility.getInstance();
				if(CM_Utility.getLoginType() != 4)
				{
					// A null SIM number fails this test, so the button is shown in that case.
					if (mPhoneNumber != null && mPhoneNumber.equals(CM_Utility.getPhoneNumber())) {
						fastLoginLayout.setVisibility(View.GONE);
						fastLoginButton.setVisibility(View.GONE);
					} else {
						fastLoginLayout.setVisibility(View.VISIBLE);
						fastLoginButton.setVisibility(View.VISIBLE);
						//移动手机，Sim卡用户，添加快速登陆事件
						fastLoginButton.setOnClickListener(this);
					}
				}else{
					fastLoginLayout.setVisibility(View.GONE);
					fastLoginButton.setVisibility(View.GONE);
				}
			}
		}
		else {
			CM_Utility.getInstance();
			if (CM_Utility.getLoginType() == 3) {
				CM_Utility.getInstance().setChangingAccount(true);
			}
			fastLoginLayout.setVisibility(View.GONE);
			fastLoginButton.setVisibility(View.GONE);
		}
		
		passwordInput = (EditText)findViewById(R.id.passwordtext);
		passwordInput.addTextChangedListener(passwordWatcher);
		
		savePasswordBox = (CheckBox)findViewById(R.id.savepwd_checkbox);
		autoLoginBox = (CheckBox)findViewById(R.id.autologin_checkbox);
		usernameLabel = (TextView)findViewById(R.id.username);
		passwordLabel = (TextView)findViewById(R.id.password);
		saveLoginButton = (Button)findViewById(R.id.savelogin);
		saveLoginButton.setOnClickListener(this);
		cancelLoginButton = (Button)findViewById(R.id.cancellogin);
		cancelLoginButton.setOnClickListener(this);
		registerLink = (TextView)findViewById(R.id.register_link);
		registerLink.setOnClickListener(this);

		resetLink = (TextView)findViewById(R.id.reset_link);
		resetLink.setOnClickListener(this);
		
        // mkdir creates only the last directory level, and its result is not checked.
        File tempFile = new File("/data/data/com.renvilia.reader.ui/temp");
		
		if(!tempFile.exists())
		{
			// 如果/temp文件夹不存在
			tempFile.mkdir();  // 则创建文件夹
		
		}
        
        
		bookshelfManager = SearchDataSource.getInstance(this);
		catalogItems = new ArrayList();
		
		// DataManager must be initialised before the reads below. A missing stored user id makes
		// this a visitor login.
		DataManager.init(this);
		
		if(DataManager.getUserId() == null)
		{
			isVisitorLogin = true;
		}
		else
		{
			isVisitorLogin = false;
		}
		
		DataManager.setVisitor(isVisitorLogin);
		DataManager.save();
		
		resultFilter.addAction("com.renvilia.reader.ui.WLANRAPIDLOGIN.LOADING");
		
		usernameLabel.setText(getString(R.string.wlan_login_accountnumber1));
		passwordLabel.setText(getString(R.string.wlan_login_password1)+ "    "  + getString(R.string.wlan_login_password2) );
		rememberPassword = DataManager.isRememberPassword();
		// Both boxes start checked whatever was stored. The stored remember flag only decides
		// whether credentials are restored below.
		savePasswordBox.setChecked(true);
		//默认自动登陆
		autoLoginBox.setChecked(true);
		
		savePasswordBox.setOnCheckedChangeListener(new SavePasswordCheckListener(this));
		autoLoginBox.setOnCheckedChangeListener(new AutoLoginCheckListener(this));//记住密码与自动登陆的关系
		
		//读取并显示上次登陆成功的用户名密码
		if(rememberPassword)
		{
			String unDecryptedNickname =  DataManager.getEncryptedUsername();
			String unDecryptedPassword =  DataManager.getEncryptedPassword();
			
			// Both encrypted values must be non-empty. If either decrypts to null, the fields are
			// left empty.
			if(!"".equals(unDecryptedNickname) && !"".equals(unDecryptedPassword))
			{
				savedUsername = CryptoUtil.decrypt(unDecryptedNickname, CM_Utility.getDeviceKey().getBytes());
				savedPassword = CryptoUtil.decrypt(unDecryptedPassword, CM_Utility.getDeviceKey().getBytes());

				if(savedUsername != null && savedPassword != null && !clearInputOnStart) {
					usernameInput.setText(savedUsername);
					passwordInput.setText(savedPassword);
				}
			}
		}
		
		
		registerReceiver(resultReceiver, resultFilter);
		
	}
	@Override
	public void onDestroy() 
	{
		// Clearing listener means later code paths no longer report success or cancel to it.
		listener = null;
		loginStatus = 0;
		unregisterReceiver(resultReceiver);
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back reports a cancel to the listener and closes the screen. Menu is consumed without
		// action, and every other key goes to the default handling.
		boolean handled = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (listener != null) {
					listener.onLoginCancel();
				}
				finish();
				break;
			case KeyEvent.KEYCODE_MENU:
				break;
			default:
				handled = super.onKeyDown(keyCode, event);
				break;
		}
		return handled;
	}
	
	@Override
	protected void onResume() {
		// A stored mode of 0 is replaced with DataManager's default before the activity resumes.
		if (ConfigStore.getMode(this) == 0) {
			ConfigStore.setMode(this, DataManager.getDefaultMode());
		}
		super.onResume();
	}
	
	@Override
	public final void onResult(Object result) {
	}
	
    /**
     * Request 153 (token) is handled first and does not return, so it continues below. Request 139
     * ends with true. Any other result is processed only once Loading.isLoaded: a queue entry is
     * removed, and the result is dropped while more remain or after a cancel. The status string
     * then selects the error, upgrade, send-error, login (90) or authenticate (8) handling. The
     * return is false for a null or "-1" status and for failed type-90 results, and true
     * otherwise.
     */
    public final boolean handleResult(int requestType) {
		boolean rr = true;
		
		NLog.d(TAG, "handleResult: " + requestType + "#: "+CM_Utility.getStatus(requestType));
	  	 if(153 == requestType ){

 	 			String requestRet = CM_Utility.getStatus(requestType);
 	 			if ( requestRet != null )
 	 			{
					// The token is parsed before the status check because both branches use it;
					// the failure test calls token.equals.
					Response tokenDoc = CM_Utility.getResponse(153, "null");
					WlanAuthManager.getInstance(instance);
					new TokenParser();
					String token = TokenParser.parseToken(tokenDoc);
 	 				if(requestRet.equals("0"))
 	 				{
 	 					// On success the token is stored and decrypted. Only login type 2
 	 					// continues straight into the SMS login.
 	 					tokenFailCount = 0;
 	 					WlanAuthManager.setToken(token);
 	 					NLog.e(TAG, "save token");
 	 					decryptedToken = CryptoUtil.decryptToken(token);
						NLog.e(TAG, "decrypt token");
						
						CM_Utility.getInstance();
						if (CM_Utility.getLoginType() == 2) {
							CM_Utility.resetLogin();
							sendSmsLogin();
							NLog.e(TAG, " get token sucess,sms login.");
						}

 	 				}
 	 				else{
 	 							// The first failure retries when the token is empty or the status
 	 							// is 9001, 9002 or 9003. For example, "9002" makes the count 1,
 	 							// which is <= 1, so it retries; a second failure makes it 2. On
 	 							// giving up, an account change is cancelled, or else the code
 	 							// falls back to type-4 password login, and the count returns to 0.
 	 							tokenFailCount++;
 	 							if (tokenFailCount <= 1 && (token.equals("") 
 	 									|| requestRet.equalsIgnoreCase("9001") 
 	 									|| requestRet.equalsIgnoreCase("9002") 
 	 									|| requestRet.equalsIgnoreCase("9003"))) {
 	 								NLog.e(TAG, " get token failure try again.");
 	 								//重刷一遍token
 	 								WlanAuthManager.setToken("");
 	 								requestToken(4 ,false);
 	 					} else {
 	 								//获取不到token 直接登陆
 	 								NLog.e("TokenDebug", "smsFail2GuestLogin mLoadingStatus" + Loading.getInstance().loadingStatus);
 	 								if (CM_Utility.getInstance().isChangingAccount()) {
 	 									CM_Utility.getInstance().setChangingAccount(false);
 	 									Toast.makeText(instance, R.string.toast_change_account_failed, Toast.LENGTH_SHORT)
 	 									.show();
 	 		 							LoginManager.onChangeAccountFailed(instance);
 	 		 							finish();
 	 								} else {
 	 									CM_Utility.getInstance();
 	 									CM_Utility.setLoginType(4);
 	 									CM_Utility.resetLogin();
 	 									sendLoginRequest();
 	 								}
 	 								tokenFailCount = 0;
 	 							}

 	 				}
 	 				
 	 			}
 	 			
 	 		}
	  	if(139 == requestType) {
			rr = true;
	    } else if (Loading.isLoaded) {
	    	// handle request queue
	    	pendingRequests.poll();
	    	if(pendingRequests.size() > 0) {
	    		NLog.d("LoginDebug", "handleResult request size: " + pendingRequests.size());
	    		return true;
	    	}
	    	
	    	//取消button的操作
	    	if(cancelled)
	    	{
	    		NLog.d("LoginDebug", "handleResult CancelAction");
	    		return true;
	    	}
			String status = CM_Utility.getStatus(requestType);
			
			// A null or "-1" status closes the loading UI before handleLoginError, which may
			// itself start a token request or an SMS retry.
			if ((null == status) || (status.equalsIgnoreCase("-1"))) {
				if(loadingHandler!=null){
					
					loadingHandler.removeMessages(0);
					this.removeDialog(1);
					
				}
				handleLoginError(status);
				return false;
			}
			// "-2" shows the server's error text, revokes user permission and drops to login type
			// 4 without calling handleLoginError.
			if(status.equals("-2"))
			{
				
				if(loadingHandler!=null){
					
					loadingHandler.removeMessages(0);
					this.removeDialog(1);
					
				}
				Toast.makeText(this, CM_Utility.getErrorMessage(status), Toast.LENGTH_LONG).show();
				NLog.e("PermissionDebug", "wlanlogin handleResult !="
						+ "CM_GETREQUEST_GET_CATALOGLIST setUserPermission(false)");
				CM_Utility.setUserPermission(false);
				CM_Utility.getInstance();
				CM_Utility.setLoginType(4);
				return true;
				
			}
			// "7070" shows the platform-upgrade dialog, whose two buttons choose between offline
			// use and quitting, and then closes the loading dialog.
			if (status.equals("7070")) {
				final View dialogView = LayoutInflater.from(this).inflate(R.layout.platform_upgrade_dialog, null);
				TextView myTextView = (TextView)dialogView.findViewById(R.id.DialogText); 
				if (PlatformUpgradeInfo.message != null) {
					myTextView.setText(PlatformUpgradeInfo.message);
				}

				new AlertDialog.Builder(this).setView(dialogView)
						.setPositiveButton(R.string.dialog_platform_upgrade_button_offline,
								new OfflineLoginClickListener(this))
						.setNegativeButton(R.string.dialog_platform_upgrade_button_quit,
								new QuitUpgradeClickListener(this)).setCancelable(false).show();
				
				if(loadingHandler!=null){
					
					loadingHandler.removeMessages(0);
					this.removeDialog(1);
					
				}
				return true;
			}
			if (requestType == 0) {
				if(loadingHandler!=null){

					loadingHandler.removeMessages(0);
					this.removeDialog(1);

				}
				Toast.makeText(this, R.string.sendRequest_Error, Toast.LENGTH_LONG).show();
				return true;
			}
			if(requestType == 90)
			{
				// 重置所有获取接口权限状态
				if (status != null && status.equalsIgnoreCase("0")) {
					RequestFlags.authRequested = false;
					RequestFlags.countRequested = false;
					RequestFlags.ticketRequested = false;
					RequestFlags.chargeRequested = false;
					RequestFlags.videoRequested = false;
				}
				if(isNewUser)
				{
					NLog.d("LoginDebug", "handleResult New User");
					isNewUser = false;
					if ( (status != null && status.equalsIgnoreCase("0")))
					{
						try
						{
							NLog.d("LoginDebug", "Authenticate4 New User Success");

							Response doc = CM_Utility.getAuthResponse();
							userInfo = new AuthInfo(this, doc);
							
							// The page name comes from the last list entry whose id matches
							// case-insensitively. With no match, the previous selectedUserName, ""
							// at first, is kept.
							selectedUserId = userInfo.getCurrentPageId(doc);
							if (!selectedUserId.equalsIgnoreCase("")) {
								ArrayList blockItems = new ArrayList();
								
								
								blockItems = parsePageList(doc);
								if (null != blockItems && blockItems.size() > 0) {
									for (int i = 0; i < blockItems.size(); i++) {
										if (((BlockItem) blockItems.get(i)).pageId.equalsIgnoreCase(selectedUserId)) {
											selectedUserName = ((BlockItem)blockItems.get(i)).pageName;
										}
									}
								}
								
							}
							
							DataManager.setPageId(selectedUserId);
							DataManager.setPageName(selectedUserName);
							DataManager.save();
							
							userId = userInfo.getNewUserId();
							
							userType = userInfo.getUserType();
							if(userType != null)
							{
								if (userType.equals("1"))
								{
									isChangePassword = true;
								}
								else{
									isChangePassword = false;
								}
							}
							else{
								isChangePassword = false;
							}
							
							// Without a new user id, an available update sets updateChecked and
							// returns true; only a forced update also shows the dialog, closes
							// loading and saves credentials. With no update, the login fails with
							// "-1".
							if(userId == null)
							{
								NLog.d("LoginDebug", "handleResult New User userID == null");
								boolean updateInfo = userInfo.hasNewUserUpdate();
								NLog.d("LoginDebug", "handleResult New User updateInfo: " + updateInfo);
								if(updateInfo)
								{
									updateChecked = true;
									NLog.d("LoginDebug", "handleResult New User Update must:" + DataManager.isForceUpdate());
									if(DataManager.isForceUpdate())
									{
										showUpdateDialog();
										if(loadingHandler!=null){
											
											loadingHandler.removeMessages(0);
											this.removeDialog(1);
											
										}
										
										saveLoginInfo();
									}
									return true;
								}
								else
								{
									if(loadingHandler!=null){
										
										loadingHandler.removeMessages(0);
										this.removeDialog(1);
										
									}
									loginSucceeded = false;
									handleLoginError("-1");
									return true;
								}				
							}
							else
							{
								
								CM_Utility.setUserId(userId);
								
								// "00001" and "00000" are set in CM_Utility but not stored in
								// DataManager.
								if(!userId.equalsIgnoreCase("00001") && !userId.equalsIgnoreCase("00000"))
								{
									DataManager.setUserId(userId);
									DataManager.save();
								}
								
								//先发送authenticate4获取userID，再发送获取目录列表的请求
								AuthClient.getInstance((Context) this);
								byte[] body = AuthClient.getRequestBody();
								String bodyStr = new String(body);
								String md5 = CM_Utility.getMd5();
								// The second request is queued like the first, so its result
								// passes the queue check once this one has been removed.
								pendingRequests.add("");
								RequestBuilder.getInstance();
								CM_Utility.sendRequest(90, RequestBuilder.buildAuthRequest(bodyStr, DataManager.getGatewayAddress(), true, md5, "48"),  RequestType.WLAN_LOGIN); 
				
							}
						}
						catch(Exception e)
						{
							e.printStackTrace();
							if(loadingHandler!=null){
								
								loadingHandler.removeMessages(0);
								this.removeDialog(1);
								
							}
							loginSucceeded = false;
							handleLoginError("-1");
							return true;
						}
						finally
						{
							// Runs on every exit from the try, including the returns, so userInfo
							// never outlives this result.
							userInfo = null;
							
						}
						return true;
					}
					else{
						NLog.d("LoginDebug", "handleResult New User Authenticate4 Failed Status: " + status);
						if(loadingHandler!=null){
							
							loadingHandler.removeMessages(0);
							this.removeDialog(1);
							
						}
						loginSucceeded = false;
						// CM_Utility's credentials are cleared only on a failed new-user
						// authentication.
						CM_Utility.setUsername("");
						CM_Utility.setPassword("");
						handleLoginError(status);
						
						return false;

					}
				}
				else
				{

					NLog.d("LoginDebug", "handleResult Old User");
					// Any status other than "0" fails here; a null status was already handled
					// above.
					if ( (status != null && !status.equalsIgnoreCase("0")))
					{
						NLog.d("LoginDebug", "handleResult Old User Authenticate4 Failed Status: " + status);
						if(loadingHandler!=null){
							
							loadingHandler.removeMessages(0);
							this.removeDialog(1);
							
						}
						loginSucceeded = false;
						handleLoginError(status);
						return false;

					}
					if(HomeScreen.getInstance() != null){
						HomeScreen.getInstance().refresh();
					}
					// The catalog list is read from this request's response. A null document is
					// only logged, and CatalogListSaver receives it as it is.
					Response CatalogListDoc = CM_Utility.getResponse(requestType, "null");
					if (CatalogListDoc == null) {
						NLog.e("CatalogDebug", "CatalogListDoc is null");
					}
					Response doc = CM_Utility.getAuthResponse();
					try
					{
						NLog.d("LoginDebug", "Authenticate4 Old User Success");

						// Read before AuthInfo is built and compared later with currentAccount to
						// decide whether the optional-update dialog is shown.
						savedAccount = DataManager.getAccount();
						CatalogListSaver listDialog = new CatalogListSaver(WLanLogin.this, CatalogListDoc);
						userInfo = new AuthInfo(this, doc);
						// Built now but parsed only at the end of a successful login, where a
						// SessionSaveThread stores the resulting SessionData in the background.
						ResponseParser parser = new ResponseParser(20, doc ,RequestType.LOADING ,ResponseTag.Authenticate4Rsp);
						String pageId = userInfo.getCurrentPageId(doc);
						String pageName = "";
						if (!pageId.equalsIgnoreCase("")) {
							ArrayList blockItems = new ArrayList();		
							blockItems = parsePageList(doc);
							if (null != blockItems && blockItems.size() > 0) {
								for (int i = 0; i < blockItems.size(); i++) {
									if (((BlockItem) blockItems.get(i)).pageId.equalsIgnoreCase(pageId)) {
										pageName = ((BlockItem)blockItems.get(i)).pageName;
									}
								}
							}
							
						}
						
						DataManager.setPageId(pageId);
						DataManager.setPageName(pageName);
						DataManager.save();
						
						//Authenxml2里面的VideoServiceUrl
						String videoServiceUrl = userInfo.getVideoServiceUrl();
						CM_Utility.setVideoServiceUrl(videoServiceUrl);
						
						userId = userInfo.getUserId();
						
						userType = userInfo.getUserType();
						if(userType != null)
						{
							if (userType.equals("1"))
							{
								isChangePassword = true;
							}
							else{
								isChangePassword = false;
							}
						}
						else{
							isChangePassword = false;
						}
						
						// Skipped when the new-user pass already checked for an update. A forced
						// update shows its dialog and stops. An optional update stops here, after
						// saving user, account and catalog data, only when the account changed or
						// "not prompt" is unchecked; otherwise login continues.
						if(!updateChecked)
						{
							try{
								boolean updateInfo = userInfo.hasUpdate();
								NLog.d("LoginDebug", "handleResult Old User updateInfo: " + updateInfo);
								if(updateInfo)
								{
									NLog.d("LoginDebug", "handleResult Old User Update must:" + DataManager.isForceUpdate());
									if(DataManager.isForceUpdate())
									{
										showUpdateDialog();
										if(loadingHandler!=null){
											
											loadingHandler.removeMessages(0);
											this.removeDialog(1);
											
										}
										saveLoginInfo();
										return true;
									}
									else
									{
										currentAccount = DataManager.getAccount();
										if(!savedAccount.equals(currentAccount))
										{
											userInfo.saveUserInfo();
											userInfo.saveAccountInfo();
											
											listDialog.save();
											loadingHandler.removeMessages(0);
											showNotPromptDialog();
											saveLoginInfo();
											return true;
											
										}
										else if(!DataManager.isNotPromptChecked()){
												userInfo.saveUserInfo();
												userInfo.saveAccountInfo();
												
												listDialog.save();
												loadingHandler.removeMessages(0);
												
												showNotPromptDialog();
												saveLoginInfo();
												return true;
										}										
									}
								}
							}
							catch(Exception e)
							{
								e.printStackTrace();
								if(loadingHandler!=null){
									
									loadingHandler.removeMessages(0);
									this.removeDialog(1);
									
								}
								loginSucceeded = false;
								handleLoginError("-1");
								return true;
							}
						}
						
						// A missing or empty user id fails the login even though the status was
						// "0".
						if(userId == null || userId.length() <= 0)
						{
							if(loadingHandler!=null){
								
								loadingHandler.removeMessages(0);
								this.removeDialog(1);
								
							}
							loginSucceeded = false;
							handleLoginError("-1");
							return true;
						}
						else
						{
							
							// A user id from the server that differs from CM_Utility's is adopted,
							// and it is stored unless it is "00000" or "00001".
							if(!CM_Utility.getUserId().equals(userId))
							{
								
								CM_Utility.setUserId(userId);
								
								isVisitorLogin = true;
								
								if(!userId.equalsIgnoreCase("00001") && !userId.equalsIgnoreCase("00000"))
								{
									DataManager.setUserId(userId);
									DataManager.save();
								}
								
							}
	
							// Completion order: store the visitor flag and the user, account and
							// catalog data; send the bookshelf count request; mark HomeScreen's
							// account as changed; save the session in the background; then send
							// request 8 if logged in.
							DataManager.setVisitor(isVisitorLogin);
							DataManager.save();
							userInfo.saveUserInfo();
							userInfo.saveAccountInfo();

							listDialog.save();
							sendCatalogRequest();
							if(HomeScreen.getInstance() != null)
								HomeScreen.accountChanged = true;
							
							SessionData sessionData = parser.parse();
							SessionSaveThread threa = new SessionSaveThread(WLanLogin.this, sessionData);
							threa.start();
							
							loginSucceeded = true;
							requestAuthenticate();
							return true;
				
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
						if(loadingHandler!=null){
							
							loadingHandler.removeMessages(0);
							this.removeDialog(1);
							
						}
						loginSucceeded = false;
						handleLoginError("-1");
						return true;
					}
					finally
					{
						// Releases the authentication document on every path out of the try,
						// including the update-dialog returns.
						if (doc != null)
						{
							doc.release();
						}
						userInfo = null;
					}
				
				}
				
				
			}
			if(requestType == 8)
			{
				// Request 8 is passed to AuthenticateResultHandler only when its status is "0".
				if (status != null && status.equals("0")) {
					new AuthenticateResultHandler();
					AuthenticateResultHandler.handle();
				}
			}	
			else if(requestType == 8)
			{
				new AuthenticateResultHandler();
				AuthenticateResultHandler.handle();
			}				
	    }
	    return rr;
    }
    
    // 处理更新包下载进度的反馈
    public final boolean handleDownloadFeedback(Feedback feedback) {
    	// Sizes are converted with 1048576 = 1024 × 1024 bytes per MB. For example, 524288 of
    	// 2097152 bytes shows "0.5M/2.0M" and 524288 × 100 / 2097152 = 25%. Multiplying before
    	// dividing keeps whole-percent precision, and a zero size on either side gives 0%.
    	NLog.d("LoginDebug", "handleResult FeedBack");
    	DownloadFeedback downloadFeedback = (DownloadFeedback) feedback;
    	long fileSize = downloadFeedback.info.fileSize;
    	long downSize = downloadFeedback.info.downloadedSize;
    	double downMb = Double.valueOf(String.valueOf(downSize)) / 1.048576E06;
    	double fileMb = Double.valueOf(String.valueOf(fileSize)) / 1.048576E06;
    	double roundedDownMb = roundTwoDecimals(downMb);
    	double roundedFileMb = roundTwoDecimals(fileMb);
    	NLog.d("LoginDebug", "handleResult FeedBack DownSize: " + downSize);
    	NLog.d("LoginDebug", "handleResult FeedBack FileSize: " + fileSize);
    	if (downSize != 0L && fileSize != 0L) {
    		long percent = downSize * 100L / fileSize;
    		NLog.d("LoginDebug", "handleResult FeedBack ProgressBar Size is: " + percent);
    		downloadProgress = (int) percent;
    	} else {
    		downloadProgress = 0;
    	}
    	// The progress views exist only after dialog 2 has been created in onCreateDialog. Without
    	// them the download is deleted and storage is restored.
    	if (downloadProgressBar == null) {
    		CM_Utility.sendDownloadCommand(DownloadCommand.CM_DOWNLOAD_DELETE, downloadFeedback.info.url,
    				RequestType.WLAN_LOGIN);
    		removeDialog(2);
    		changeStorePosition();
    	} else {
    		if (downloadProgress <= 100) {
    			downloadProgressBar.setProgress(downloadProgress);
    		}
    		// The weak-signal toast appears at most once per activity, while progress is under 3%
    		// and CM_Utility.showWeakSignal is set.
    		if (downloadProgress < 3 && showWeakSignalTip && CM_Utility.showWeakSignal) {
    			Toast.makeText(this, R.string.show_weak_signal, Toast.LENGTH_LONG).show();
    			showWeakSignalTip = false;
    		}
    		String sizeText = roundedDownMb + "M/" + roundedFileMb + "M   ";
    		downloadSizeText.setText(sizeText);
    		String percentText = downloadProgress + "%";
    		downloadPercentText.setText(percentText);
    		NLog.d("LoginDebug", "handleResult FeedBack: " + downloadFeedback.state);
    		if (downloadFeedback.state == DownloadState.CM_DOWNLOAD_FINISH) {
    			try {
    				// On finish the installer receives the downloaded file path and the screen
    				// closes. If this throws, the exception is printed and the error-state checks
    				// below still run.
    				String filePath = downloadFeedback.info.filePath;
    				removeDialog(2);
    				NLog.d("LoginDebug", "startUpdateCMReader");
    				CM_Utility.startUpdate(filePath);
    				removeDialog(2);
    				finish();
    				changeStorePosition();
    				return true;
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    		}
    		// A connection error and a full SD card both delete the partial download, show a toast
    		// and restore the storage position.
    		if (downloadFeedback.state == DownloadState.CM_DOWNLOAD_ERROR_CONNECT) {
    			CM_Utility.sendDownloadCommand(DownloadCommand.CM_DOWNLOAD_DELETE, downloadFeedback.info.url,
    					RequestType.WLAN_LOGIN);
    			Toast.makeText(this, getString(R.string.client_tip_message_6), Toast.LENGTH_SHORT).show();
    			removeDialog(2);
    			changeStorePosition();
    		} else if (downloadFeedback.state == DownloadState.CM_DOWNLOAD_ERROR_SDCARD_FULL) {
    			CM_Utility.sendDownloadCommand(DownloadCommand.CM_DOWNLOAD_DELETE, downloadFeedback.info.url,
    					RequestType.WLAN_LOGIN);
    			Toast.makeText(this, getString(R.string.no_free_space_alert), Toast.LENGTH_SHORT).show();
    			removeDialog(2);
    			changeStorePosition();
    		}
    	}
    	return true;
    }
	
	protected View.OnClickListener clickListener = new ViewClickListener(this);

	/***
	 * 弹出更新对话框
	 */
	private void showUpdateDialog()
	{
		// Server text with CRLF breaks is normalised to LF and ends with a newline. The dialog
		// cannot be cancelled, so the user must update or quit.
		String datailStr = DataManager.getUpdateDetail();
		View FirstUpdate = LayoutInflater.from(this).inflate(R.layout.update_dialog, null);
		TextView myTextView = (TextView)FirstUpdate.findViewById(R.id.dialog_text); 
		if(datailStr != null)
			myTextView.setText(datailStr.replace("\r\n", "\n") + "\n");
		
		new AlertDialog.Builder(this)
		.setView(FirstUpdate)
		.setPositiveButton(R.string.update_confirm, new UpdateConfirmListener(this))
		.setNegativeButton(R.string.button_quit, new UpdateQuitListener(this))
		.setCancelable(false)
		.show();
	}
	
	/***
	 * 弹出不再提示框
	 */
	private void showNotPromptDialog()
	{
		// Same layout as the update dialog, but the negative button records "not prompt" instead
		// of quitting.
		String datailStr = DataManager.getUpdateDetail();
		View FirstUpdate = LayoutInflater.from(this).inflate(R.layout.update_dialog, null);
		TextView myTextView = (TextView)FirstUpdate.findViewById(R.id.dialog_text); 
		if(datailStr != null)
			myTextView.setText(datailStr.replace("\r\n", "\n") + "\n");
		
		new AlertDialog.Builder(this)
		.setView(FirstUpdate)
		.setPositiveButton(R.string.update_confirm, new NotPromptConfirmListener(this))
		.setNegativeButton(R.string.not_prompt, new NotPromptListener(this))
		.setCancelable(false)
		.show();
	}
	
	
	
	
	// 获取sd卡剩余的容量
	static long getAvailableSdSpace() {
		// getBlockSize and getAvailableBlocks are widened to long before multiplying, so large
		// cards do not overflow. For example, 2560 blocks × 4096 bytes = 10485760, above the 5 MB
		// threshold.
		StatFs stat = new StatFs("/sdcard/");
		long blockSize = stat.getBlockSize();
		long availableBlocks=stat.getAvailableBlocks();
		return availableBlocks*blockSize;
	}
	final void changeStorePosition(){
		// 下载结束后恢复之前的存储位置
		NLog.d("LoginDebug", "changeStorePosition BookPath: " + CM_Utility.getBookPath());
		NLog.d("LoginDebug", "changeStorePosition mPath: " + storePosition);
		// Only a previous "phone" position is written back. "sdcard", or "" when no download
		// started, leaves the setting as it is.
		if(storePosition.equals("phone")){
			DataManager.setStorePosition("phone");
			DataManager.save();
			
		}		
	}
	
    // 提交书架的目录
	private void sendCatalogRequest() {
		
		// The count request is sent only for 1 to 6 bookshelf items, which are added in reverse
		// order, last item first, to catalogItems.
		ArrayList items = bookshelfManager.getItems();
		if (items != null && items.size() > 0 && items.size() < 7) {
			for (int i = items.size() - 1; i >= 0; i--) {
				CatalogItem catalogItem = new CatalogItem();
				catalogItem.contentId = ((BookEntry) items.get(i)).contentId;
				catalogItem.chapterId = ((BookEntry) items.get(i)).chapterId;
				catalogItem.chapterCount = ((BookEntry) items.get(i)).chapterCount;
				catalogItems.add(catalogItem);

			}

			RequestBuilder.getInstance();
			CM_Utility.sendRequest(127, RequestBuilder.buildCountRequest(catalogItems),  RequestType.WLAN_LOGIN); 
		}
	}
	private SearchDataSource bookshelfManager;
	private List catalogItems;

	private void sendSmsLogin() {
		// A missing stored user id falls back to "00000", as in a visitor login.
		if (DataManager.getUserId() == null) {
			CM_Utility.setUserId("00000");
		} else {
			CM_Utility.setUserId(DataManager.getUserId());
		}
		Context ctx = this;
		AuthClient.getInstance(ctx);

		byte[] body = AuthClient.getRequestBody();
		String bodyStr = new String(body);

		// authCount is incremented before use, so the same new value, for example 4 -> 5, goes
		// into both the request and the MAC.
		int mAuthenco = WlanAuthManager.authCount;
		mAuthenco = mAuthenco +1;
		WlanAuthManager.authCount = mAuthenco;
		// 对分割后剩下的 KToken解密后的结果求MAC
		String encrypteToken = DataManager.getEncryptedToken();
		// An empty stored token, or one that fails to decrypt, leaves an empty decrypted token for
		// the MAC.
		if(encrypteToken.equals("")){
			decryptedToken = "";
		}else{
			try {
				decryptedToken = CryptoUtil.decryptToken(encrypteToken);
			} catch (Exception e) {
				decryptedToken = "";
			}
		}
		
		RequestBuilder.getInstance();
		CM_Utility.sendRequest(
				90,
				RequestBuilder.buildSmsAuthRequest(bodyStr, DataManager.getGatewayAddress(), true,
						"48", mAuthenco, 
						WlanAuthManager.getInstance(this).getImsi(), 
						WlanAuthManager.computeMac(decryptedToken, mAuthenco)),  RequestType.WLAN_LOGIN); 
		
	}

	/**
	 * Set by sendLoginRequest for visitors; it selects the new-user branch for request 90 and is
	 * cleared there.
	 */
	private boolean isNewUser;
	
	@Override
	public void onClick(View v) {
		// Clicks on disabled views are ignored.
		if(v.isEnabled()) 
		{
			switch(v.getId()) 
			{
			
				case R.id.savelogin:
				{
					// Input is trimmed and then checked in order: the username must be 5 to 20
					// characters and the password 4 to 14. The first rule that fails shows its
					// toast and stops. For example, a 4-character username gets the too-short
					// message even if the password is empty.
					String phoneNumberStr = usernameInput.getText().toString().trim();
					String passwordStr =  passwordInput.getText().toString().trim();
					// 判断用户名是否有内容
					if (phoneNumberStr == null || "".equals(phoneNumberStr)) {
						Toast.makeText(this, R.string.wlan_error_message_empty_phonenumber, Toast.LENGTH_LONG).show();
						usernameInput.setFocusable(true);
						break;
					}
					if(phoneNumberStr.length() < 5) {
						Toast.makeText(this, R.string.register_username_counterror, Toast.LENGTH_LONG).show();
						usernameInput.setFocusable(true);
						break;
					}
					if(phoneNumberStr.length() > 20) {
						Toast.makeText(this, R.string.server_response_7119, Toast.LENGTH_LONG).show();
						usernameInput.setFocusable(true);
						break;
					}
					// 判断用户输入密码是否有内容
					if (passwordStr == null || "".equals(passwordStr)) {
						Toast.makeText(this, R.string.wlan_error_message_empty_password, Toast.LENGTH_LONG).show();
						passwordInput.setFocusable(true);
						break;
					}
					if (passwordStr.length() < 4) {
						Toast.makeText(this, R.string.wlan_error_message_password_length_less_than_four, Toast.LENGTH_LONG).show();
						passwordInput.setFocusable(true);
						break;
					}
					if (passwordStr.length() > 14) {
						Toast.makeText(this, R.string.wlan_error_message_password_length_more_than_fourteen, Toast.LENGTH_LONG).show();
						passwordInput.setFocusable(true);
						break;
					}
					
					// The typed credentials are kept for saveLoginInfo and the welcome toast.
					// Login type 3 makes completeLogin store them. The request is sent before the
					// loading dialog is shown.
					savedUsername = phoneNumberStr;
					savedPassword = passwordStr;
					CM_Utility.resetLogin();
					CM_Utility.setUsername(savedUsername);
					CM_Utility.setPassword(savedPassword);
					NLog.d("PermissionDebug", "wlanLogin setRememberPassword true");
					CM_Utility.getInstance();
					CM_Utility.setLoginType(3);
					sendLoginRequest();
					showLoadingDialog();
						
					
					break;
				}
				case R.id.cancellogin:
					if(listener!=null)
						listener.onLoginCancel();
					finish();
					break;
				case R.id.register_link:
					{
						final Intent toWLanRegister = new Intent(this, WLanRegister.class);
						startActivity(toWLanRegister);
						break;
					}
				case R.id.reset_link:
					
						
					// SIM type 1 opens the mobile password-recovery screen; any other type opens
					// the non-mobile one.
					if(WlanAuthManager.getSimType(instance) == 1){

						final Intent toWLanRetrievePassword = new Intent(this, MobileUserRetrievePassword.class);
						startActivity(toWLanRetrievePassword);
					}
					else{
						final Intent toWLanRetrievePassword = new Intent(this, NonMobileUserRetrievePassword.class);
						startActivity(toWLanRetrievePassword);
					}
					break;
				case R.id.cmwap_fast_login:
					// A last login type of 1 or 2 takes the SMS path, type 2. It logs in directly
					// with an existing token and an unchanged SIM, and otherwise fetches a new
					// token with the IMSI cleared. Any other history takes the WAP path, type 1.
					// Both show the loading dialog and mark a pending fast login; other devices do
					// nothing.
					if(WlanAuthManager.isMobilePhone(this) && 1 == WlanAuthManager.getSimType(this))//sim卡
					{
						CM_Utility.getInstance();
						if (CM_Utility.getLastLoginType() == 1
								|| CM_Utility.getLastLoginType() == 2) {
							CM_Utility.getInstance();
							CM_Utility.setLoginType(2);
							// 提交手机号
							if(!WlanAuthManager.getToken().equals("")){
								//判断sim卡是否切换;
								if(WlanAuthManager.getInstance(this).isSimChanged()){
									NLog.d(TAG, "checkIsim changed requestToken");
								  	requestToken(9 ,true);
								}else{
									//sim不切换则不需要重新获取token.
									CM_Utility.resetLogin();
									sendSmsLogin();
									NLog.e(TAG, " sms direct connect===");
								}
							}else{
								requestToken(9 ,true);
							}
						} else{

							CM_Utility.getInstance();
							CM_Utility.setLoginType(1);
							CM_Utility.setProxyType(CM_ProxyType.PROXY_MOBILE_WAP);
							CM_Utility.resetLogin();
							sendLoginRequest();
						} 
						showLoadingDialog();
						isFastLoginPending = true;
					}
					break;
				default:
					break;
			}
		}

	}
	public final int getLoginStatus() {
		return loginStatus;
	}

	// dialog handling
	@Override
	protected Dialog onCreateDialog(int id) {
		// showDialog reuses a dialog until removeDialog, so these cases run again only after a
		// removal. Id 1 shares one LoadingDialog across shows and resets loadingDialogState. Id 2
		// creates the progress views used by handleDownloadFeedback. Id 3 asks whether to cancel
		// the update. Any other id returns null.
		AlertDialog dialog = null;	
		switch (id) {
			case 1:
			{
				loadingDialogState = 0;
				if(loadingDialog == null){
					loadingDialog = new LoadingDialog(this, this, id);
					loadingDialog.setCancelable(true);
				}				
				dialog = loadingDialog;
				break;//loging dialog
			}
			
			case 2:
			{
				final View dialogView = LayoutInflater.from(this).inflate(R.layout.update, null);
				this.downloadProgressBar = (ProgressBar)dialogView.findViewById(R.id.progress_update);
				this.downloadSizeText = (TextView) dialogView.findViewById(R.id.download_size); 
				this.downloadPercentText = (TextView)dialogView.findViewById(R.id.download_percent);
				downloadProgressBar.setMax(100);
				downloadProgressBar.setProgress(0);
				dialog = new AlertDialog.Builder(this).setView(dialogView).setPositiveButton(R.string.boutique_reserve_cancel,
					new CancelDownloadListener(this))
					.setCancelable(false).create();	
				break;//update download
			}
			
			case 3:
			{
				final View dialogView = LayoutInflater.from(this).inflate(R.layout.error_dialog, null);
				TextView myTextView = (TextView)dialogView.findViewById(R.id.DialogText); 
				
					myTextView.setText(R.string.cancel_update_dialog_msg);
				
				dialog = new AlertDialog.Builder(this).setView(dialogView).setPositiveButton(R.string.bookstore_reserve_confirm,
					new CancelUpdateConfirmListener(this))
					.setNegativeButton(R.string.bookstore_reserve_cancel,new CancelUpdateCancelListener(this))
					.setCancelable(false).create();
				break;//cancel update dialog
			}
				
			default:
				break;
		}
		return dialog;
	}
	
	//检测到开始下载后调用get接口
	public final void getDownloadFile(){
		
			// Works on the calling thread. A missing URL only shows a toast. Otherwise the URL is
			// opened once so downloadUrl takes the address reached after any redirects
			// HttpURLConnection followed. If the URL is malformed, the error is printed and the
			// original address is downloaded.
			NLog.d("LoginDebug", "getDownloadFile Begin");
			downloadUrl = DataManager.getDownloadUrl();
			if(downloadUrl == null)
			{
				NLog.d("LoginDebug", "getDownloadFile URL == null");
				Toast.makeText(this,R.string.update_failed,Toast.LENGTH_SHORT).show();
			}
			else
			{
				NLog.d("LoginDebug", "getDownloadFile URL: " + downloadUrl);
				URL tempURL = null;
				try{
				      tempURL = new URL(downloadUrl);
				}catch(Exception e){
				      e.printStackTrace();
				}
				CM_ProxyType proxyType = CM_Utility.getProxyType();
				switch(proxyType){
				
				case PROXY_MOBILE_WAP:{	
				     String proxyHost = CM_Utility.getProxyHost();
				     Properties systemProperties = System.getProperties();
				     // On the mobile WAP proxy, these JVM-wide properties send later HTTP
				     // connections through the proxy host on port 80.
				     systemProperties.setProperty("http.proxyHost",proxyHost);
				     systemProperties.setProperty("http.proxyPort","80");
				     break;
				}
				default:
					break;
				}
				HttpURLConnection conn = null;
				try{
				     HttpURLConnection tempURLConn = (HttpURLConnection)tempURL.openConnection();
				     int code=tempURLConn.getResponseCode();
				     NLog.d("LoginDebug", "getDownloadFile responseCode: " + code);	
				     NLog.d("LoginDebug", "getDownloadFile URL is: " + tempURLConn.getURL().toString());	
				     downloadUrl = tempURLConn.getURL().toString();
				     tempURLConn.disconnect();
				}catch(Exception e){
				     e.printStackTrace();
				}
				try{
				      conn =(HttpURLConnection)tempURL.openConnection();
				      NLog.d("LoginDebug", "getDownloadFile " + conn.getURL().toString());
				      conn.disconnect();
				}catch(Exception e){
				      NLog.d("LoginDebug", "getDownloadFile openURL error: " + e.toString());
				      e.printStackTrace();
				}
				// 临时改为sd卡存储，下载结束后恢复
				NLog.d("LoginDebug", "getDownloadFile CM_Utility.getBookPath(): " + CM_Utility.getBookPath());			
				// The current storage position is kept so changeStorePosition can restore "phone"
				// once the download ends.
				storePosition = DataManager.getStorePosition();			
				if(!storePosition.equals("sdcard"))
				{
					DataManager.setStorePosition("sdcard");
					DataManager.save();
				
				}
				CM_Utility.sendDownloadCommand(DownloadCommand.CM_DOWNLOAD_START, downloadUrl, RequestType.WLAN_LOGIN); 
			}
	}

	@Override
	public final void onNotifyStatus(int arg0, int arg1) {
		NLog.e("MainScreen nofifyRes", "status: " + arg0);
		// Status 0 is ignored. 401 is resent at most twice through AuthClient with this activity
		// as listener. Every other code, including the third 401, is shown as a toast: codes 100
		// and 102 share a message, and unlisted codes get the unknown-failure text.
		if(arg0 != 0){
		if(arg0 == 401){ //  请求超时，重新发送短信
			rapidRetryCount += 1;
			if(rapidRetryCount < 3){//连发3次相同的短信
				AuthClient.getInstance((Context) this).send((StatusListener) this);
				return;
			}
		}
		String errorInfo = null;
		switch(arg0)
		{
			case 1:
				errorInfo = this.getString(R.string.meb_sale_not_avaliable);
				break;
			case 2:
				errorInfo = this.getString(R.string.meb_reserve_not_avaliable);
				break;
			case 3:
				errorInfo = this.getString(R.string.meb_busy);
				break;
			case 8:
				errorInfo = this.getString(R.string.meb_parser_failed);
				break;
			case 90:
				errorInfo = this.getString(R.string.meb_network_failed);
				break;
			case 91:
				errorInfo = this.getString(R.string.meb_invoke_failed);
				break;
			case 92:
				errorInfo = this.getString(R.string.meb_invalid_invokecode);
				break;
			case 100:
			case 102:
				errorInfo = this.getString(R.string.meb_data_correct);
				break;
			case 101:
				errorInfo = this.getString(R.string.meb_access_not_permit);
				break;
			default:
				errorInfo = this.getString(R.string.meb_unknown_failed);
				break;
		}
		Toast.makeText(this, errorInfo, Toast.LENGTH_LONG).show();
		} 
	}
	
	
	
}
