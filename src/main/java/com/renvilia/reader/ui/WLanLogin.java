/*
 * Drives the sign-in screen: it checks the typed account and password, posts an authentication
 * request (request code 90) through CM_Utility, and shows a loading dialog whose Handler ticks a
 * progress bar while the response is pending. Responses come back through handleResult(int), which
 * parses the stored authentication XML and records the user ID and update info in
 * ReaderPreferences. It then either sets mIsCompleted, so the ticker finishes and opens
 * NewMainScreen, or stops the ticker and shows an error. When an update is offered, a dialog can
 * start a download whose progress arrives through handleResult(CM_FeedBackBase) and ends by
 * launching the package installer. State is shared through static fields and the ReaderPreferences
 * and CM_Utility globals.
 */
package com.renvilia.reader.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.ReaderPreferences;
import com.renvilia.reader.drm.RegCodeService;
import com.renvilia.reader.meb.observer.MebObserver;
import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_ConstDef;
import com.renvilia.reader.midlayer.CM_FeedBackBase;
import com.renvilia.reader.midlayer.CM_FeedBackDownload;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.XML;
import com.renvilia.reader.ui.common.AirplaneMode;
import com.renvilia.reader.ui.common.ApnOperationUtil;
import com.renvilia.reader.ui.common.NightSeekbar;
import com.renvilia.reader.ui.common.ResponseErrorCodeDef;
import com.renvilia.reader.wlan.AesEncryptReader;
import com.renvilia.reader.wlan.CM_Wlan;

import java.io.File;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Properties;

/**
 * Registered as a MebObserver so the registration-code service can report failures through
 * errorHandler. The public static Instance() and status() let other screens find this activity and
 * tell whether it is still alive.
 */
public class WLanLogin extends Activity implements MebObserver
{
	private static final int UPDATEDIALOG = 0x01;//新版本升级对话框
	private static final int CANCELDIALOG = 0x02;//取消下载对话框
	private static final int STARTLOADING = 0x04;//loading界面之前的对话框
	private static final String ERROR_USERID = "00000";  //新用户注册非法id；
	private static final String SETTING_STORE_PHONE = "phone";//存储位置手机设定
	private static final String SETTING_STORE_SDCARD = "sdcard";//存储位置SDCARD
	
	/**
	 * Set in onCreate and never cleared here, so Instance() can return an activity that has
	 * already been destroyed; check status() before using it.
	 */
	private static WLanLogin mSelf = null;
	/**
	 * One empty-string entry is added before each Post of request 90 and one is removed at the
	 * start of each handleResult. A response is acted on only when the list is empty after that
	 * removal, so stale responses to earlier requests are skipped.
	 */
	private static LinkedList<String> mRequestOrderList = new LinkedList<String>();
	/**
	 * Set by setFromLogoutFlag and consumed once in initData to stop the stored credentials from
	 * being restored and auto-submitted.
	 */
	private static boolean mFromLogoutFlag = false;

	private EditText mAccountNumberEditText = null;
	private EditText mPasswordEditText = null;
	private CheckBox mRememberPasswordCheckBox = null;
	private CheckBox mAutoLoginCheckBox = null;
	private Button mLoginButton = null;
	private Button mFastLoginButton = null;
	private TextView mPasswordTextView = null;
	private TextView mAccountNumberTextView = null;
	private TextView mRegisterLinkTextView = null;
	private TextView mResetPasswordLinkTextView = null;
	private boolean mRememberPassword = false;
	private boolean mAutoLogin = false;
	private String mAccountNumber = null;
	private String mPassword = null;
	/**
	 * 1 from onCreate until onDestroy sets it back to 0; read by other classes through status().
	 */
	private int status = 0;
	private boolean mChangePasswordFlag = false;
	private String mChangePasswordField = null;
	/**
	 * Counts 401 reports in errorHandler for this activity instance; it is not reset anywhere
	 * shown.
	 */
	private int DRM_RETRYNUM = 0;
	
	
	//loading界面需要的变量
	public boolean cancelClickFlag;
	private ProgressBar mProgressBar = null;
	private ProgressBar mProgressBarForUpdate = null;
	private TextView mDownloadsize = null;
	private TextView mDownloadpercent = null;
	/**
	 * Created just before parsing a successful authentication response and nulled in each finally
	 * block, so it only lives for one handleResult call.
	 */
	private AuthenticateXmlParse mAuthenticateParser = null;
	private Handler mHandler = null;
	/**
	 * Number of one-second ticks the loading dialog waits before giving up, so a response that
	 * never arrives closes the dialog after about 45 seconds.
	 */
	private static final int MAX_PROGRESS = 45;
	/**
	 * Tick counter for the loading dialog; reset to 0 by wlanLogin and by the dialog's cancel
	 * button.
	 */
	private int mProgress = 0;
	private boolean mIsNewUser = false;
	private boolean mIsOffline = false;
	/**
	 * Set once the response has been fully handled; it switches the ticker from one tick per
	 * second to immediate ticks so the bar runs to MAX_PROGRESS and the main screen opens.
	 */
	private boolean mIsCompleted = false;
	/**
	 * Set when a new-user response already carried update info, so the follow-up old-user response
	 * skips the second update check.
	 */
	private boolean mRegisterUpdate = false;
	/**
	 * Download percentage from 0 to 100, recomputed on every download feedback.
	 */
	private int count = 0;
	/**
	 * Storage position that was in effect before getDownloadFile switched it to the SD card;
	 * changeStorePosition puts it back to phone storage if it was phone storage.
	 */
	private String mPath = "";
	private TextView welcomeText;
	private String mOldVersion = "";
	private String mNewVersion = "";
	private String userId = null;
	/**
	 * Limits the weak-signal toast to one showing per activity instance.
	 */
	private boolean isShowWeakSignal = true;
	private Intent mDownloadingService;
	/**
	 * Update URL as resolved by getDownloadFile; the cancel dialog sends it back with a delete
	 * command.
	 */
	private String sendURL = null;
	/**
	 * True while the first request 90 for a new user is outstanding; handleResult clears it so the
	 * second request for that user takes the old-user branch.
	 */
	private boolean mRegisterFlag;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The window feature has to be requested before the content view is set, which is why this
		// comes before super.onCreate and setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wlan_login);
		// initData can call wlanLogin at once, and that code reads mSelf, so the instance must be
		// published before initView and initData run.
		mSelf = this;
		status = 1;
		initView();
		initData();
	}
	
	@Override
	protected void onResume() {
		// The stored night brightness is applied only when NightSeekbar reports the system status
		// as 0.
		if(NightSeekbar.getSystemNinghtStatus(this) == 0){
			NightSeekbar.updateScreenNight(this, ReaderPreferences.getNightValue());
		}
		super.onResume();
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		status = 0;
	}
	
	/**
	 * Removes at most one pending-request marker; on an empty list it does nothing.
	 */
	public static void pollRequestOrderList()
	{
		if (mRequestOrderList != null && mRequestOrderList.size() > 0)
			mRequestOrderList.poll();
	}
	public static WLanLogin Instance()
	{
		return mSelf;
	}
	
	public int status()
	{
		return status;
	}
	
	/**LoginActivity返回到WLANLOGINACTIVITY，不需要自动登录*/
	public static void setFromLogoutFlag()
	{
		// Static so it can be set before this activity is created; initData reads it and clears
		// it.
		mFromLogoutFlag = true;
	}
	
	
	/**
	 * Only looks up views and attaches click handlers; the texts and check states are filled in by
	 * initData, which onCreate calls right after.
	 */
	private void initView()
	{
		/**登录class*/
		mAccountNumberEditText = (EditText) findViewById(R.id.usernametext);
		mPasswordEditText = (EditText) findViewById(R.id.passwordtext);
		// The watcher strips any character that is not an ASCII letter or digit as the password is
		// typed.
		mPasswordEditText.addTextChangedListener(mTextWatcher);
		mRememberPasswordCheckBox = (CheckBox) findViewById(R.id.savepwd_checkbox);
		mAutoLoginCheckBox = (CheckBox) findViewById(R.id.autologin_checkbox);
		mAccountNumberTextView = (TextView) findViewById(R.id.username);
		mPasswordTextView = (TextView) findViewById(R.id.password);
		mLoginButton = (Button) findViewById(R.id.savelogin);
		mLoginButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				wlanLogin();
			}
		});
		mFastLoginButton = (Button) findViewById(R.id.cmwap_fast_login);
		mFastLoginButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				cmwapRapidLogin();
			}
		});
		 mRegisterLinkTextView = (TextView) findViewById(R.id.register_link);
		mRegisterLinkTextView.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				registerLink();
			}
		});
		  mResetPasswordLinkTextView = (TextView) findViewById(R.id.reset_link);
		mResetPasswordLinkTextView.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				resetLink();
			}
		});
		
		
	
	}
	
	/**
	 * Marks the app as being in offline login mode and restores the saved check-box state and
	 * credentials. If both boxes were saved as ticked and decryption succeeds, it submits the
	 * login straight away.
	 */
	private void initData()
	{
		mIsOffline = true;
		ReaderPreferences.load(this);
		ReaderPreferences.setLoginMode(true);
		ReaderPreferences.save();
		/**登录界面*/
		mAccountNumberTextView.setText(getString(R.string.wlan_login_accountnumber1));
		mPasswordTextView.setText(getString(R.string.wlan_login_password1) + "    " + getString(R.string.wlan_login_password2));
		mRegisterLinkTextView.setText(Html.fromHtml("<u>" + getString(R.string.register_link_edittext) + "</u>"));
		mResetPasswordLinkTextView.setText(Html.fromHtml("<u>" + getString(R.string.reset_link_edittext) + "</u>"));
		// Both boxes start ticked until a sign-in has stored the user's choice.
		boolean noChoiceStored = !ReaderPreferences.getMPreferences().contains("remember_password");
		// Reads the saved preference; mRememberPassword, not the check box, decides below whether
		// credentials are restored.
		mRememberPassword = ReaderPreferences.getRememberPassword();
		mRememberPasswordCheckBox.setChecked(mRememberPassword || noChoiceStored);
		mAutoLogin = ReaderPreferences.getAutoLogin();
		mAutoLoginCheckBox.setChecked(mAutoLogin || noChoiceStored);
		// The listeners are attached after setChecked, so the initial state above is not changed
		// by the coupling. From here on, unticking remember-password also unticks auto-login, and
		// ticking auto-login also ticks remember-password.
		mRememberPasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if(!isChecked)
				{
					mAutoLoginCheckBox.setChecked(false);
				}
			}
		});
		mAutoLoginCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if(isChecked)
				{
					mRememberPasswordCheckBox.setChecked(true);
				}
			}
		});
		// After a logout only the phone number is filled in; clearing the two fields here skips
		// the restore block below, even if the boxes are shown ticked.
		if (mFromLogoutFlag)
		{
			mFromLogoutFlag = false;
			mRememberPassword = false;
			mAutoLogin = false;
			mAccountNumberEditText.setText(CM_Utility.getLoginPhoneNumber());
			mPasswordEditText.setText("");
		}
		// Credentials are stored encrypted, with CM_Utility.getPassword() bytes as the key; blank
		// stored values mean nothing was remembered, and the method returns early.
		if (mRememberPassword)
		{
			String eptAccountnumber = ReaderPreferences.getEptAccountnumber();
			String eptPassword = ReaderPreferences.getEptPassword();
			if ("".equals(eptAccountnumber) || "".equals(eptPassword))
				return;
			// Both values must decrypt to non-null before the fields are filled and auto-login is
			// tried.
			mAccountNumber = AesEncryptReader.decrypt(eptAccountnumber, CM_Utility.getPassword().getBytes());
			mPassword = AesEncryptReader.decrypt(eptPassword, CM_Utility.getPassword().getBytes());
			if (mAccountNumber != null && mPassword != null)
			{
				mAccountNumberEditText.setText(mAccountNumber);
				mPasswordEditText.setText(mPassword);
				if (mAutoLogin)
					wlanLogin();
			}
		}
	}
	
	/**
	 * Handles the response to a posted request. It returns early while newer requests are still
	 * pending or after the user cancelled the loading dialog. On every error path it stops the
	 * ticker (message 0) and removes the loading dialog before telling the user.
	 */
	public boolean handleResult(int request)
	{
		// Each response consumes one marker. For example, with two requests 90 in flight the first
		// response leaves one entry and returns at once, and only the second is processed.
		pollRequestOrderList();
		if (mRequestOrderList.size() > 0)
		{
			NLog.i("zzh","handleResult request size: " + mRequestOrderList.size());
			return true;
		}
		else if (cancelClickFlag)
		{
			NLog.i("zzh","handleResult CancelAction");
			return true;
		}
		// Status codes are strings; a null status and "-1" are treated alike as a failed login.
		String status = CM_Utility.getResponseCode(request);
		if ((status == null) || status.equalsIgnoreCase("-1"))
		{
			if(mHandler!=null)
			{
				mHandler.removeMessages(0);
				removeDialog(STARTLOADING);
			}
			toastLoginFailed();
			return false;
		}
		// "-2" shows the response text that CM_Utility supplies for that status; "7070" opens the
		// platform-upgrade dialog.
		if (status.equals("-2"))
		{
			if(mHandler!=null)
			{
				mHandler.removeMessages(0);
				removeDialog(STARTLOADING);
			}
			Toast.makeText(this, CM_Utility.getResponseInfo(status), Toast.LENGTH_LONG).show();
			return true;
		}
		else if (status.equals("7070"))
		{
			showPlatformUpgradeDialog();
			if(mHandler!=null)
			{
				mHandler.removeMessages(0);
				removeDialog(STARTLOADING);
			}
			return true;
		}
		// Request 0 goes straight to the send-error toast.
		if (request == 0)
		{
			if (mHandler != null)
			{
				mHandler.removeMessages(0);
				removeDialog(STARTLOADING);
			}

			Toast.makeText(this, R.string.sendRequest_Error, Toast.LENGTH_LONG).show();
			return true;
		}
		// Request 90 is the authentication posted by postAuthenticateRequest; mRegisterFlag
		// chooses the new-user or old-user branch.
		if (request == 90)
		{
			if (mRegisterFlag)
			{
				NLog.i("zzh","handleResult New User");
				mRegisterFlag = false;
				// Each listed failure code has its own message resource, and any other non-"0"
				// status gets the generic login-failed text. The same table is repeated in the
				// old-user branch below.
				if ((status != null) && !status.equalsIgnoreCase("0"))
				{
					NLog.i("zzh","handleResult New User Authenticate4 Failed Status: " + status);
					if (mHandler != null)
					{
						mHandler.removeMessages(0);
						removeDialog(STARTLOADING);
					}
					if (status.equalsIgnoreCase("7073"))
					{
						Toast.makeText(this, R.string.wlan_error_message_7073_registered_notyet, Toast.LENGTH_LONG).show();
					}
					else if (status.equalsIgnoreCase("7075"))
					{
						Toast.makeText(this, R.string.wlan_error_message_7075_accountnumber_locked, Toast.LENGTH_LONG).show();
					}
					else if (status.equalsIgnoreCase("7076"))
					{
						Toast.makeText(this, R.string.wlan_error_message_7076_password_verified_no_pass, Toast.LENGTH_LONG).show();
					}
					else if (status.equalsIgnoreCase("7087") || status.equalsIgnoreCase("7088") || status.equalsIgnoreCase("7089")
							|| status.equalsIgnoreCase("7090"))
					{
						Toast.makeText(this, R.string.wlan_error_message_accountnumber_anomal, Toast.LENGTH_LONG).show();
					}
					else
					{
						Toast.makeText(this, R.string.wlan_error_message_login_failed_othercase, Toast.LENGTH_LONG).show();
					}
					mIsCompleted = false;
					return false;
				}
				else
				{
					try
					{
						NLog.i("zzh","Authenticate4 New User Success");
						XML.Doc doc = CM_Utility.getDocFromAuthenFile();
						mAuthenticateParser = new AuthenticateXmlParse(this, doc);
						// A new-user response either carries a user ID or, when it does not, may
						// carry update info instead.
						userId = mAuthenticateParser.parseRegisterUserIDFromXml();
						// Only the exact string "1" sets the change-password flag; null or any
						// other value clears it.
						mChangePasswordField = mAuthenticateParser.parseAuthenChangePasswordFlagFromXml();
						if(mChangePasswordField != null)
						{
							if(mChangePasswordField.equals("1"))
							{
								mChangePasswordFlag = true;
							}
							else
							{
								mChangePasswordFlag = false;
							}
						}
						else
						{
							mChangePasswordFlag = false;
						}
						if (userId == null)
						{
							NLog.i("zzh","handleResult New User userID == null");
							boolean updateInfo = mAuthenticateParser.parseRegistUpdateInfoFromXml();
							NLog.i("zzh","handleResult New User updateInfo: " + updateInfo);
							// When the update is mandatory, the update dialog replaces the loading
							// dialog and the check-box choices are saved first.
							if (updateInfo == true)
							{
								mRegisterUpdate = true;
								NLog.i("zzh","handleResult New User Update must:" + ReaderPreferences.getUpdateMust());
								if (ReaderPreferences.getUpdateMust() == true)
								{
									showUpadteDialog();
									if (mHandler != null)
									{
										mHandler.removeMessages(0);
										removeDialog(STARTLOADING);
									}
									saveLoginFlag();
								}
								else
								{
									// An optional update leaves the loading dialog running without
									// completing the login, so the ticker times out unless another
									// response arrives.
									return true;
								}
							}
							else
							{
								if (mHandler != null)
								{
									mHandler.removeMessages(0);
									removeDialog(STARTLOADING);
								}
								mIsCompleted = false;
								toastLoginFailed();
								return true;
							}
							
						}
						else
						{
							// With a user ID in hand, the ID is stored and request 90 is posted
							// again; mRegisterFlag is already false, so that response takes the
							// old-user branch.
							NLog.i("zzh","handleResult New User userID != null");
							CM_Utility.setUserID(userId);
							ReaderPreferences.setUserID(userId);
							ReaderPreferences.save();
							String clientHash = new String(RegCodeService.getInstance(this).getRegReqDigest());
							String password = CM_Utility.buildPassword();
							// The marker has to go in before the Post so the next handleResult's
							// poll leaves the list empty and the response is processed.
							mRequestOrderList.add("");
							CM_Utility.Post(90, CM_Utility.buildAuthenticate4Param(clientHash, true,
									true, ReaderPreferences.getTimestamp(), true, password), CM_ActivityList.WLAN_LOGIN);
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
						if (mHandler != null)
						{
							mHandler.removeMessages(0);
							removeDialog(STARTLOADING);
						}
						mIsCompleted = false;
						toastLoginFailed();
						return true;
					}
					finally
					{
						// Runs on every exit from the try, including the returns and the follow-up
						// Post.
						mAuthenticateParser = null;
					}
				}
			}
			else
			{
				NLog.i("zzh","handleResult Old User");
				if ((status != null) && !status.equalsIgnoreCase("0"))
				{
					NLog.i("zzh","handleResult Old User Authenticate4 Failed Status: " + status);
					if (mHandler != null)
					{
						mHandler.removeMessages(0);
						removeDialog(STARTLOADING);
					}
					if (status.equalsIgnoreCase("7073"))
					{
						Toast.makeText(this, R.string.wlan_error_message_7073_registered_notyet, Toast.LENGTH_LONG).show();
					}
					else if (status.equalsIgnoreCase("7075"))
					{
						Toast.makeText(this, R.string.wlan_error_message_7075_accountnumber_locked, Toast.LENGTH_LONG).show();
					}
					else if (status.equalsIgnoreCase("7076"))
					{
						Toast.makeText(this, R.string.wlan_error_message_7076_password_verified_no_pass, Toast.LENGTH_LONG).show();
					}
					else if (status.equalsIgnoreCase("7087") || status.equalsIgnoreCase("7088") || status.equalsIgnoreCase("7089")
							|| status.equalsIgnoreCase("7090"))
					{
						Toast.makeText(this, R.string.wlan_error_message_accountnumber_anomal, Toast.LENGTH_LONG).show();
					}
					else
					{
						Toast.makeText(this, R.string.wlan_error_message_login_failed_othercase, Toast.LENGTH_LONG).show();
					}
					mIsCompleted = false;
					return false;
				}
				else
				{
					try
					{
						NLog.i("zzh","Authenticate4 Old User Success");
						XML.Doc doc = CM_Utility.getDocFromAuthenFile();
						// The version saved before parsing is compared below with the one the
						// parser stores, to decide whether an optional update should be offered
						// again.
						mOldVersion = ReaderPreferences.getUpdateVison();
						mAuthenticateParser = new AuthenticateXmlParse(this, doc);
						// The page ID is saved before the user ID is checked, so it is stored even
						// when the login then fails.
						ReaderPreferences.setPageIdForLocal(mAuthenticateParser.parseUserPageIdFromXML(doc));
						ReaderPreferences.save();
						userId = mAuthenticateParser.parseAuthenUserIDFromXml();
						
						mChangePasswordField = mAuthenticateParser.parseAuthenChangePasswordFlagFromXml();
						if(mChangePasswordField != null)
						{
							if(mChangePasswordField.equals("1"))
							{
								mChangePasswordFlag = true;
							}
							else
							{
								mChangePasswordFlag = false;
							}
						}
						else
						{
							mChangePasswordFlag = false;
						}
						boolean updateInfo = false;
						// The update check is skipped when the new-user response already set
						// mRegisterUpdate.
						if (!mRegisterUpdate)
						{
							try
							{
								updateInfo = mAuthenticateParser.parseUpdateInfoFromXml();
								NLog.i("zzh","handleResult Old User updateInfo: " + updateInfo);
								if (updateInfo == true)
								{
									NLog.i("zzh","handleResult Old User Update must:" + ReaderPreferences.getUpdateMust());
									if (ReaderPreferences.getUpdateMust() == true)
									{
										showUpadteDialog();
										if (mHandler != null)
										{
											mHandler.removeMessages(0);
											removeDialog(STARTLOADING);
										}
										saveLoginFlag();
										return true;
									}
									else
									{
										mNewVersion = ReaderPreferences.getUpdateVison();
										// An optional update is offered when the advertised
										// version differs from the saved one, or when "do not
										// prompt" has not been set. Either way the ticker is
										// stopped and the login waits for the dialog; the tab and
										// classic data are parsed first.
										if (!mOldVersion.equals(mNewVersion))
										{
											mAuthenticateParser.parseTabFromXml();
											mAuthenticateParser.parseClassicFromXml();
											// mHandler is set by waitForLoad before any request is
											// posted, which is why this path uses it without a
											// null check.
											mHandler.removeMessages(0);
											showNonMandatoryUpdateDialog();
											saveLoginFlag();
											return true;
										}
										else if (ReaderPreferences.getNotPrompt() == false)
										{
											mAuthenticateParser.parseTabFromXml();
											mAuthenticateParser.parseClassicFromXml();
											mHandler.removeMessages(0);
											showNonMandatoryUpdateDialog();
											saveLoginFlag();
											return true;
										}
									}
								}
							}
							catch (Exception e)
							{
								e.printStackTrace();
								if (mHandler != null)
								{
									mHandler.removeMessages(0);
									removeDialog(STARTLOADING);
								}
								mIsCompleted = false;
								toastLoginFailed();
								return true;
							}
						}
						// A non-empty user ID completes the login; a user ID that differs from the
						// one in CM_Utility marks the user as new before the user type is saved.
						if (userId != null && userId.length() > 0)
						{
							if (!CM_Utility.getUserID().equals(userId))
							{

								CM_Utility.setUserID(userId);
								
								mIsNewUser = true;
								ReaderPreferences.setUserID(userId);
								ReaderPreferences.save();
							}
							ReaderPreferences.setUserType(mIsNewUser);
							ReaderPreferences.save();
							mAuthenticateParser.parseTabFromXml();
							mAuthenticateParser.parseClassicFromXml();
							mIsCompleted = true;
						}
						else
						{
							if (mHandler != null)
							{
								mHandler.removeMessages(0);
								removeDialog(STARTLOADING);
							}
							mIsCompleted = false;
							toastLoginFailed();
							return true;
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
						if (mHandler != null)
						{
							mHandler.removeMessages(0);
							removeDialog(STARTLOADING);
						}
						mIsCompleted = false;
						toastLoginFailed();
						return true;
					}
					finally
					{
						mAuthenticateParser = null;
					}
				}
			}
		}
		else if (request == 17)
		{
			// Request 17 only marks the login complete.
			NLog.i("zzh","handleResult getCatalogInfo");
			mIsCompleted = true;
		}
		else if (request == 8)
		{
			NLog.i("zzh","handleResult getUserInfo status: " + status);
			// Request 8's response is read as XML, and its parameter list updates the
			// reserve-update type, page ID and page name. A missing page ID or page name is stored
			// as an empty string.
			if (status != null && !status.equalsIgnoreCase("0"))
			{
				if (mHandler != null)
				{
					mHandler.removeMessages(0);
					removeDialog(STARTLOADING);
				}
				toastLoginFailed();
				mIsCompleted = false;
				return false;
			}
			else
			{
				try
				{
					XML.Doc doc = CM_Utility.getSaxData(8, CM_ActivityList.WLAN_LOGIN);
					Hashtable<String, String> params = parseViewParamsFormXml(doc);
					if(params.get("UpdateType") != null)
					{
						ReaderPreferences.setReserveUpdate(params.get("UpdateType"));
						ReaderPreferences.save();
					}
					if(params.get("PageId") != null)
					{
						ReaderPreferences.setPageIdForLocal(params.get("PageId"));
						ReaderPreferences.save();
					}
					else
					{
						ReaderPreferences.setPageIdForLocal("");
						ReaderPreferences.save();
					}
					if(params.get("PageName") != null)
					{
						ReaderPreferences.setPageNameForLocal(params.get("PageName"));
						ReaderPreferences.save();
					}
					else
					{
						ReaderPreferences.setPageNameForLocal("");
						ReaderPreferences.save();
					}
					
					mIsCompleted =true;
				}
				catch (Exception e)
				{
					e.printStackTrace();
					if (mHandler != null)
					{
						mHandler.removeMessages(0);
						removeDialog(STARTLOADING);
					}
					toastLoginFailed();
					return true;
				}
			}
		}
		return true;
	}
	
	/**
	 * Receives download progress for the update package. It assumes the feedback is a
	 * CM_FeedBackDownload and updates the progress dialog, then launches the installer on finish
	 * or deletes the download on error.
	 */
	public boolean handleResult(CM_FeedBackBase Info)
	{
		NLog.i("zzh","handleResult FeedBack");
		CM_FeedBackDownload feedback = (CM_FeedBackDownload) Info;
		long filesize = feedback.info.totalSize;
		long downsize = feedback.info.downloadedSize;
		// Bytes are converted to megabytes and rounded to two places; for example, 1,500,000 bytes
		// gives 1.430511… and is shown as 1.43M.
		double downloadSizeOfDouble = Double.valueOf(String.valueOf(downsize)) / (1024 * 1024);
		double downloadFullSizeOfDouble = Double.valueOf(String.valueOf(filesize)) / (1024 * 1024);
		double hasDownloadSize = Number2(downloadSizeOfDouble);
		double fullSizeM = Number2(downloadFullSizeOfDouble);
	    NLog.i("zzh","handleResult FeedBack DownSize: " + downsize);
	    NLog.i("zzh","handleResult FeedBack FileSize: " + filesize);
		// Avoids dividing by zero before the total size is known; for example, 3,145,728 of
		// 10,485,760 bytes gives 314,572,800 / 10,485,760 = 30 percent.
		if ((downsize == 0) || (filesize == 0))
		{
			count = 0;
		}
		else
		{
			long size = downsize * 100 / filesize;
			NLog.i("zzh","handleResult FeedBack ProgressBar Size is: " + size);
			count = (int) size;
		}

		// No progress bar means the update dialog was never created on this activity, so the
		// download is deleted and the storage position restored.
		if(mProgressBarForUpdate == null)
		{
			CM_Utility.sendCommand(CM_ConstDef.CM_CommandDef.CM_DOWNLOAD_DELETE, feedback.info.url, CM_ActivityList.WLAN_LOGIN);
			removeDialog(UPDATEDIALOG);
			changeStorePosition();
		}	
		else
		{
			// Percentages above 100 leave the bar as it is, but the text below still shows them.
			if (count <= 100)
				mProgressBarForUpdate.setProgress(count);
			// The weak-signal toast can only appear while progress is under 3 percent.
			if (count < 3)
			{
				if (isShowWeakSignal && CM_Utility.mWeekSignal == true)
				{
					Toast.makeText(this, R.string.show_weak_signal, Toast.LENGTH_LONG).show();
					isShowWeakSignal = false;
				}
			}
			String downloadSize = String.valueOf(hasDownloadSize) +"M" + "/" +  String.valueOf(fullSizeM) + "M" + "   ";
			mDownloadsize.setText(downloadSize);
			String percent = "" + count + "%";
			mDownloadpercent.setText(percent);
			NLog.i("zzh","handleResult FeedBack: " + feedback.feedback);
			// On finish the installer is launched and the method returns; if that throws, the
			// error checks below still run.
			if (feedback.feedback == CM_ConstDef.CM_FeedBack.CM_DOWNLOAD_FINISH)
			{
				try
				{
					String downloadFilePath = feedback.info.filename;
					removeDialog(UPDATEDIALOG);
					startUpdateCMReader(downloadFilePath);
					changeStorePosition();
					return true;
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			// A connection error or a full SD card deletes the partial download, closes the
			// progress dialog and restores the storage position.
			if (feedback.feedback == CM_ConstDef.CM_FeedBack.CM_DOWNLOAD_ERROR_CONNECT)
			{
				CM_Utility.sendCommand(CM_ConstDef.CM_CommandDef.CM_DOWNLOAD_DELETE, feedback.info.url, CM_ActivityList.WLAN_LOGIN);
				Toast.makeText(this, getString(R.string.client_tip_message_6), Toast.LENGTH_SHORT).show();
				removeDialog(UPDATEDIALOG);
				changeStorePosition();
			}
			else if (feedback.feedback == CM_ConstDef.CM_FeedBack.CM_DOWNLOAD_ERROR_SDCARD_FULL)
			{
				CM_Utility.sendCommand(CM_ConstDef.CM_CommandDef.CM_DOWNLOAD_DELETE, feedback.info.url, CM_ActivityList.WLAN_LOGIN);
				Toast.makeText(this, getString(R.string.no_free_space_alert), Toast.LENGTH_SHORT).show();
				removeDialog(UPDATEDIALOG);
				changeStorePosition();
			}
		}
		return true;
	}
	
	
	/** Wlan 普通登陆入口*/
	private void wlanLogin()
	{
		// Both fields are trimmed before checking; the password must be 4 to 8 characters, and
		// each failure shows its own message and returns without any request.
		String strUsername = mAccountNumberEditText.getText().toString().trim();
	     if (strUsername == null || "".equals(strUsername))
		{
			Toast.makeText(this, R.string.wlan_error_message_empty_phonenumber, Toast.LENGTH_LONG).show();
			mAccountNumberEditText.setFocusable(true);
			return;
		}
		String strpassword = mPasswordEditText.getText().toString().trim();
		if (strpassword == null || "".equals(strpassword))
		{
			Toast.makeText(this, R.string.wlan_error_message_empty_password, Toast.LENGTH_LONG).show();
			mPasswordEditText.setFocusable(true);
			return;
		}
		else if (strpassword.length() < 4)
		{
			Toast.makeText(this, R.string.wlan_error_message_password_length_less_than_four, Toast.LENGTH_LONG).show();
			mPasswordEditText.setFocusable(true);
			return;
		}
		else if (strpassword.length() > 8)
		{
			Toast.makeText(this, R.string.wlan_error_message_password_length_more_than_eight, Toast.LENGTH_LONG).show();
			mPasswordEditText.setFocusable(true);
			return;
		}
		// The checked values are kept for saveLoginFlag and also handed to CM_Utility, which
		// builds the request from them.
		mAccountNumber = strUsername;
		mPassword = strpassword;
		// The proxy type is left as it is, so the request goes out on whatever network CM_Utility
		// currently uses.
		CM_Utility.setNetworkAccessChangedFlag();
	    CM_Utility.setLoginPhoneNumber(mAccountNumber);
		CM_Utility.setLoginPassword(mPassword);
		// Clearing the cancel flag lets handleResult act on responses again after an earlier
		// cancel.
		cancelClickFlag = false;
		mProgress = 0;
		// showDialog must run first: creating the STARTLOADING dialog is what sets mProgressBar
		// and welcomeText, which initLoading uses at once.
		showDialog(STARTLOADING);
		initLoading();
		
	}
	/** Wlan 普通登陆入口*/
	
	
	
	/** Wlan快速登陆入口*/
	private void cmwapRapidLogin()
	{
		// The WAP route is used only when a default WAP APN exists, the WLAN is not attached to
		// any access point, and the WAP APN is the selected one. Otherwise the separate
		// rapid-login screen is opened.
		if (ApnOperationUtil.checkHasDefaultWapApn(this) && !CM_Wlan.Instance(this).isAttachedToAnyAPs() 
				&& ApnOperationUtil.checkSelectWapApn(this))
		{
			CM_Utility.setProxyType(CM_ConstDef.CM_ProxyType.PROXY_MOBILE_WAP);
			CM_Utility.setNetworkAccessChangedFlag();
			// A live Loading screen is told by broadcast which way to continue, chosen by whether
			// its pending intent targets NewMainScreen; otherwise a new Loading screen is started
			// with the rapid-login extras.
			if(Loading.Instance() != null && Loading.Instance().status() != 0)
			{
				Intent mIntent = Loading.Instance().getOfflineOperation().getMIntent();
				if(mIntent != null  && !mIntent.getComponent().getClassName().equals("com.renvilia.reader.ui.NewMainScreen"))
				{
					Intent intent = new Intent("com.renvilia.reader.ui.WLANRAPIDLOGIN.READING");
					sendBroadcast(intent);
				}
				else {
					Intent intent = new Intent("com.renvilia.reader.ui.WLANRAPIDLOGIN.LOADING");
					sendBroadcast(intent);
				}
			}
			else{
				Intent intent = new Intent(this, Loading.class);
				intent.putExtra("firstLogin", false);
				intent.putExtra("RAPID_LOGIN_FROM_LOGOUT", true);
				startActivity(intent);
				
			}
				
			// This screen closes on the WAP path only; the other path leaves it under the
			// rapid-login screen.
			this.finish();
		}
		else
		{
			Intent rapidLoginIntent = new Intent(this, WLanRapidLogin.class);
			startActivity(rapidLoginIntent);
		}
	}
	/** Wlan快速登陆入口*/
	
	
	/** Wlan注册入口*/
	private void registerLink()
	{
		Intent registerIntent = new Intent(this, WLanRegister.class);
		startActivity(registerIntent);
	}
	/** Wlan注册入口*/
	
	
	/** Wlan重置密码入口*/
	private void resetLink()
	{
		Intent resetIntent = new Intent(this, WLanResetPassword.class);
		startActivity(resetIntent);
	}
	/** Wlan重置密码入口*/
	
	/**loading界面需要使用的方法*/
	private void initLoading()
	{
		// Order matters: the loading data and ticker are set up before the request is posted, so
		// the ticker and mIsNewUser are ready when the response arrives.
		BookMainPage.isFirst = true;
		initLoadingData();
		waitForLoad();
		postAuthenticateRequest();
	}
	private void initLoadingData()
	{
		// Creates the temp directory under the app's data path if it is missing; the result of
		// mkdir is not checked.
		File dir = new File("/data/data/com.renvilia.reader.ui/temp");
		if (!dir.exists())
			dir.mkdir();
		ReaderPreferences.load(this);
		// mIsOffline was set to true in initData, so this keeps offline login mode until
		// startMainScreen switches it off.
		ReaderPreferences.setLoginMode(mIsOffline);
		ReaderPreferences.save();
		mProgressBar.setMax(MAX_PROGRESS);
		mProgressBar.setProgress(0);
		// No stored user ID means a new user, which makes postAuthenticateRequest send the
		// register form of request 90.
		if (ReaderPreferences.getUserID() == null)
			mIsNewUser = true;
		else
			mIsNewUser = false;
		ReaderPreferences.setUserType(mIsNewUser);
		ReaderPreferences.save();
		
	}
	private void waitForLoad()
	{
		// Every message 0 is one tick. The ticker posts its own next message, so removeMessages(0)
		// stops it and a later send restarts it.
		mHandler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				mProgress++;
				// k stretches the text cycle once the login is complete. For example, with k = 1,
				// ticks 1, 2 and 3 show texts 1, 2 and 3; with k = 10 the text only changes at
				// remainders 0, 10 and 20 of 30.
				int k = 1;
				mProgressBar.setProgress(mProgress);
				if (mIsCompleted)
					k = 10;
				if (mProgress % (3 * k) == 0)
				{
					welcomeText.setText(R.string.loading_welcome_text3);
				}
				else if (mProgress % (3 * k) == 1 * k)
				{
					welcomeText.setText(R.string.loading_welcome_text1);
				}
				else if (mProgress % (3 * k) == 2 * k)
				{
					welcomeText.setText(R.string.loading_welcome_text2);
				}
				// At MAX_PROGRESS without completion the dialog is removed and no further tick is
				// posted, which ends the wait.
				if (mProgress >= MAX_PROGRESS && !mIsCompleted)
				{
					NLog.i("zzh","WaitForLoad Progress == MAX && Failed");
					removeDialog(STARTLOADING);
				}
				else if (mProgress >= MAX_PROGRESS && mIsCompleted)
				{
					NLog.i("zzh","waitForLoad  Progress == MAX && Success");
					mHandler.removeMessages(0);
					// With airplane mode on and a non-WiFi proxy, the dialog is only removed and
					// the main screen is not opened.
					if(AirplaneMode.isAirplaneModeOn(mSelf)&&(CM_Utility.getProxyType()!=CM_ConstDef.CM_ProxyType.PROXY_WIFI))
					{
						removeDialog(STARTLOADING);
					}
					else
					{
						NLog.i("zzh","waitForLoad Start MainScreen");
						getRegCode();
						startMainScreen(mIsNewUser);
					}
				}
				else if (mProgress < MAX_PROGRESS && mIsCompleted)
				{
					// Once complete, ticks follow with no delay, so the bar races from its current
					// value to 45 before the main screen opens.
					mHandler.sendEmptyMessageDelayed(0, 0);
				}
				else if (mProgress < MAX_PROGRESS && !mIsCompleted)
				{
					mHandler.sendEmptyMessageDelayed(0, 1000);
				}
			}
		};
		// Starts the first tick at once.
		mHandler.sendEmptyMessage(0);
	}
	/**
	 * Builds the request digest and password and posts request 90 under WLAN_LOGIN, so the
	 * response reaches handleResult here.
	 */
	private void postAuthenticateRequest()
	{
		String clientHash = new String(RegCodeService.getInstance(this).getRegReqDigest());
		String password = CM_Utility.buildPassword();
		// One marker per Post keeps this in step with the poll in handleResult.
		mRequestOrderList.add("");
		if (mIsNewUser)
		{
			// A new user is sent with the ERROR_USERID value as its ID, and mRegisterFlag routes
			// the response to the new-user branch.
			CM_Utility.setUserID("00000");
			CM_Utility.Post(90, CM_Utility.buildAuthenticate4Param(clientHash, true, true, ReaderPreferences
					.getTimestamp(), true, password), CM_ActivityList.WLAN_LOGIN);
			mRegisterFlag = true;
		}
		else
		{
			CM_Utility.setUserID(ReaderPreferences.getUserID());
			CM_Utility.Post(90, CM_Utility.buildAuthenticate4Param(clientHash, true, true, ReaderPreferences
					.getTimestamp(), true, password), CM_ActivityList.WLAN_LOGIN);
		}
	}
	/**loading界面需要使用的方法*/
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean ret = false;

		// Menu is swallowed. Back reopens the Loading screen when none is alive and then closes
		// this one.
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_MENU:
			ret = true;
			break;
		case KeyEvent.KEYCODE_BACK:

			ret = true;
			if (Loading.Instance() == null || Loading.Instance().status() == 0)
			{
				Intent intent = new Intent(this, Loading.class);
				intent.putExtra("firstLogin", false);
				startActivity(intent);
			}
			this.finish();
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	
	/**
	 * A status of 0 is ignored. A 401 asks RegCodeService for the code again, up to twice; for
	 * example, the first and second 401 retry, and the third shows the message.
	 */
	@Override
	public void errorHandler(int status)
	{
		NLog.e("MainScreen nofifyRes", "status: " + status);
		if (status != 0)
		{
			if (status == 401)
			{
				DRM_RETRYNUM++;
				if (DRM_RETRYNUM < 3)
				{
					RegCodeService.getInstance(this).getRegCode(this);
					return;
				}
			}
			Toast.makeText(this, getErrStringByStatus(status), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Results are not used here; only failures are acted on through errorHandler.
	 */
	@Override
	public void notifyRes(int status, Object obj, int usrCode)
	{
	}
	/**
	 * Maps a service status to a message; 100 and 102 share one message, and any unlisted status
	 * gets the unknown-failure text.
	 */
	private String getErrStringByStatus(int status)
	{
		String ret = null;
		switch (status)
		{
		case 1:
			ret = getString(R.string.meb_sale_not_avaliable);
			break;
		case 2:
			ret = getString(R.string.meb_reserve_not_avaliable);
			break;
		case 3:
			ret = getString(R.string.meb_busy);
			break;
		case 8:
			ret = getString(R.string.meb_parser_failed);
			break;
		case 90:
			ret = getString(R.string.meb_network_failed);
			break;
		case 91:
			ret = getString(R.string.meb_invoke_failed);
			break;
		case 92:
			ret = getString(R.string.meb_invalid_invokecode);
			break;
		case 100:
		case 102:
			ret = getString(R.string.meb_data_correct);
			break;
		case 101:
			ret = getString(R.string.meb_access_not_permit);
			break;
		default:
			ret = getString(R.string.meb_unknown_failed);
			break;
		}
		return ret;
	}
	
	/**
	 * Rounds half-up to two decimals through BigDecimal; for example, 2.345 → 2.35, within the
	 * limits of the binary value passed in.
	 */
	public double Number2(double pDouble)
	{
		BigDecimal bd1 = new BigDecimal(pDouble).setScale(2, BigDecimal.ROUND_HALF_UP);
		return bd1.doubleValue();
	}
	
	/**
	 * Builds the three dialogs on the first showDialog call for each ID. removeDialog throws the
	 * dialog away, so the next showDialog builds it again and refreshes the view fields it
	 * assigns.
	 */
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		switch (id)
		{
		case UPDATEDIALOG:
		{
			LayoutInflater factory = LayoutInflater.from(this);
			final View inputNumberDialog = factory.inflate(R.layout.update, null);
			// The update dialog owns the progress bar and size labels;
			// handleResult(CM_FeedBackBase) relies on them being non-null.
			mProgressBarForUpdate = (ProgressBar)inputNumberDialog.findViewById(R.id.progress_update);
			mDownloadsize = (TextView)inputNumberDialog.findViewById(R.id.download_size);
			mDownloadpercent = (TextView)inputNumberDialog.findViewById(R.id.download_percent);
			
			mProgressBarForUpdate.setMax(100);
			mProgressBarForUpdate.setProgress(0);
			dialog = new AlertDialog.Builder(this)
			.setView(inputNumberDialog)
			.setPositiveButton(R.string.boutique_reserve_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Cancel asks for confirmation; the confirm dialog's negative button brings
					// this dialog back.
					showDialog(CANCELDIALOG);
				}
			})
			.setCancelable(false)
			.create();
			break;
		}
		
		case CANCELDIALOG:
		{
			LayoutInflater factory = LayoutInflater.from(this);
			final View noticeQuitDialog = factory.inflate(R.layout.error_dialog, null);	
			TextView textview = (TextView) noticeQuitDialog.findViewById(R.id.DialogText);
			textview.setText(R.string.cancel_update_dialog_msg);
			dialog = new AlertDialog.Builder(this)
			.setView(noticeQuitDialog)
			.setPositiveButton(R.string.bookstore_reserve_confirm, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Deletes the download by the resolved URL and restores the storage position.
					CM_Utility.sendCommand(CM_ConstDef.CM_CommandDef.CM_DOWNLOAD_DELETE, sendURL, CM_ActivityList.LOADING);
					changeStorePosition();
				}
			})
			.setNegativeButton(R.string.bookstore_reserve_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					showDialog(UPDATEDIALOG);
				}
			}).setCancelable(false).create();
			break;
		}
		case STARTLOADING:
		{
			LayoutInflater factory = LayoutInflater.from(this);
			final View loadingDialog = factory.inflate(R.layout.loading_alertdialog, null);

			// These fields must be set before initLoading touches them, which is why wlanLogin
			// shows this dialog first.
			mProgressBar = (ProgressBar) loadingDialog.findViewById(R.id.progress);
			welcomeText = (TextView) loadingDialog.findViewById(R.id.welcome_text);
			String cancel = getString(R.string.cancel_start_loading);
			dialog = new AlertDialog.Builder(this).setView(loadingDialog).setNegativeButton(cancel, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					NLog.i("zzh","Cancel STARTLOADING");
					// Cancelling sets the flag that makes handleResult ignore later responses,
					// puts the app back into offline login mode, stops the ticker and closes the
					// dialog.
					cancelClickFlag = true;
					mIsOffline = true;
					ReaderPreferences.load(mSelf);
					ReaderPreferences.setLoginMode(true);
					ReaderPreferences.save();
					mProgress = 0;
					if (mHandler != null)
					{
						mHandler.removeMessages(0);
					}
					removeDialog(STARTLOADING);
				}
			}).setCancelable(false).create();
			break;
		}
		}
		return dialog;
	}
	
	
	/**
	 * Shows the default text unless a message has been stored in ResponseErrorCodeDef. One button
	 * only closes this screen; the other quits the whole app.
	 */
	private void showPlatformUpgradeDialog()
	{
		
		LayoutInflater factory = LayoutInflater.from(this);
		final View ClientUPdateDialog = factory.inflate(R.layout.platform_upgrade_dialog, null);	
		TextView textview = (TextView) ClientUPdateDialog.findViewById(R.id.DialogText);
		if(ResponseErrorCodeDef.UPPLATFORM_UPGRADE_MSG != null)
		{
		textview.setText(ResponseErrorCodeDef.UPPLATFORM_UPGRADE_MSG);
		}
		new AlertDialog.Builder(this)
		.setView(ClientUPdateDialog)
		.setPositiveButton(R.string.dialog_platform_upgrade_button_offline, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				WLanLogin.this.finish();
			}
		})
	    .setNegativeButton(R.string.dialog_platform_upgrade_button_quit, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				quitApp();
			}
		}).setCancelable(false).show();

		
		
	}

	/**
	 * Offers the mandatory update. Before downloading it checks that the SD card is mounted and
	 * has more than 5 MB free; otherwise it shows the matching alert.
	 */
	public void showUpadteDialog()
	{
		String msg = ReaderPreferences.getUpdateMessage();
		LayoutInflater factory = LayoutInflater.from(this);
		final View noticeQuitDialog = factory.inflate(R.layout.update_dialog, null);	
		TextView textview = (TextView) noticeQuitDialog.findViewById(R.id.dialog_text);
		if(msg != null)
			textview.setText(msg.replace("\r\n", "\n") + "\n");
		new AlertDialog.Builder(this)
		.setView(noticeQuitDialog)
		.setPositiveButton(R.string.update_confirm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				if(checkSDCard())
				{
					if (!checkFreeSpace())
					{
						String message = getString(R.string.no_free_space_alert);
						showNoSDCardAlert(message);
					}
					else
					{
						showDialog(UPDATEDIALOG);
						getDownloadFile(); 
					}
				}
				else
				{
					showNoSDCardAlert(); 
				}
			}
		})
		.setNegativeButton(R.string.button_quit, new DialogInterface.OnClickListener() {
			// Declining only closes the dialog; the loading dialog was already removed in
			// handleResult.
			public void onClick(DialogInterface dialog, int whichButton) {
			
			}
		}).setCancelable(false).show();

	}
	
	/**
	 * Shows the no-SD-card alert; the overload below shows any given message in the same layout.
	 */
	private void showNoSDCardAlert()
	{
		LayoutInflater factory = LayoutInflater.from(this);
		final View noticeQuitDialog = factory.inflate(R.layout.alert_dialog_no_title, null);	
		TextView textview = (TextView) noticeQuitDialog.findViewById(R.id.alert_text);
		ImageView imageview = (ImageView) noticeQuitDialog.findViewById(R.id.alert_icon);
		textview.setText(R.string.no_sccard_alert);
		imageview.setImageResource(R.drawable.cmcc_dialog_notice);
		new AlertDialog.Builder(this)
		.setView(noticeQuitDialog)
		.setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
	}).setCancelable(false).show();
	}
	private void showNoSDCardAlert(String messageStr)
	{
		LayoutInflater factory = LayoutInflater.from(this);
		final View noticeQuitDialog = factory.inflate(R.layout.alert_dialog_no_title, null);	
		TextView textview = (TextView) noticeQuitDialog.findViewById(R.id.alert_text);
		ImageView imageview = (ImageView) noticeQuitDialog.findViewById(R.id.alert_icon);
		textview.setText(messageStr);
		imageview.setImageResource(R.drawable.cmcc_dialog_notice);
		new AlertDialog.Builder(this)
		.setView(noticeQuitDialog)
		.setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
	}).setCancelable(false).show();
	}
	
	/**
	 * Offers the optional update; choosing to update closes the loading dialog first.
	 */
	private void showNonMandatoryUpdateDialog()
	{
		String msg = ReaderPreferences.getUpdateMessage();
		LayoutInflater factory = LayoutInflater.from(this);
		final View noticeQuitDialog = factory.inflate(R.layout.update_dialog, null);	
		TextView textview = (TextView) noticeQuitDialog.findViewById(R.id.dialog_text);
		if(msg != null)
			textview.setText(msg.replace("\r\n", "\n") + "\n");
		new AlertDialog.Builder(this)
		.setView(noticeQuitDialog)
		.setPositiveButton(R.string.update_confirm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				if(checkSDCard())
				{
					if (!checkFreeSpace())
					{
						String message = getString(R.string.no_free_space_alert);
						showNoSDCardAlert(message);

					}
					else
					{
						removeDialog(STARTLOADING);
						showDialog(UPDATEDIALOG);
						getDownloadFile(); 
					}
				}
				else
				{
					showNoSDCardAlert();
				}
			}
		})
		.setNegativeButton(R.string.not_prompt, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// "Do not prompt" resumes the stopped ticker after one second. If a user ID was
				// parsed, it also finishes the login the same way as the old-user success path, so
				// the ticker can run to the main screen.
				ReaderPreferences.setNotPrompt(true);
				mHandler.sendEmptyMessageDelayed(0, 1000);
				if(userId != null)
				{
					if (!CM_Utility.getUserID().equals(userId))
					{
						CM_Utility.setUserID(userId);
						mIsNewUser = true;
						ReaderPreferences.setUserID(userId);
						ReaderPreferences.save();
					}
					ReaderPreferences.setUserType(mIsNewUser);
					ReaderPreferences.save();
					mIsCompleted = true;
				}
			}
		}).setCancelable(false).show();
		
	}
	
	/**
	 * Only the mounted state counts; a read-only mount gives false.
	 */
	private boolean checkSDCard()
	{
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			return true;
		}
		else
			return false;
	}

	private boolean checkFreeSpace()
	{
		// 5 × 1024 × 1024 = 5,242,880 bytes, and the free space must be strictly greater than
		// this.
		long size = 5 * 1024 * 1024;
		NLog.i("zzh","checkFreeSpace SD card size:" + getSDFreeSpace());
		return getSDFreeSpace() > size;
	}

	private long getSDFreeSpace()
	{
		/** 取得当前盘存储空间，SDCARD */
		StatFs stat = new StatFs("/sdcard/");
		/** 获取单个数据块的大小(byte) */
		long blockSize = stat.getBlockSize();
		/** 可用数据块个数 */
		long availableBlocks = stat.getAvailableBlocks();
		// Free bytes are available blocks times block size; for example, 1,000 blocks of 4,096
		// bytes gives 4,096,000 bytes, which is under the 5 MB threshold.
		return availableBlocks * blockSize;
	}
	
	/**
	 * Starts the update download. It takes the URL from ReaderPreferences, sets the proxy for WAP,
	 * resolves the final URL, switches storage to the SD card, and then sends the start command,
	 * whose progress comes back through handleResult(CM_FeedBackBase).
	 */
	public void getDownloadFile()
	{
		NLog.i("zzh","getDownloadFile Begin");
		// A null URL shows a failure toast and nothing is downloaded.
		sendURL = ReaderPreferences.getUpdateUrl();

		if (sendURL == null)
		{
			NLog.i("zzh","getDownloadFile URL == null");
			Toast.makeText(this, R.string.update_failed, Toast.LENGTH_SHORT).show();
		}
		else
		{
			NLog.i("zzh","getDownloadFile URL: " + sendURL);
			URL url = null;
			try
			{
				url = new URL(sendURL);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			CM_ConstDef.CM_ProxyType mProxyType = CM_Utility.getProxyType();
			// On the WAP proxy type, the HTTP proxy is set as JVM-wide system properties, so every
			// later HttpURLConnection in the process uses it too.
			switch (mProxyType)
			{
			case PROXY_MOBILE_WAP:
			{
				String proxy = "10.0.0.172";
				String port = "80";
				Properties systemProperties = System.getProperties();
				systemProperties.setProperty("http.proxyHost", proxy);
				systemProperties.setProperty("http.proxyPort", port);
				break;
			}
			default:
				break;
			}
			try
			{
				
				// HttpURLConnection follows redirects by default, so after getResponseCode the URL
				// it reports is the final one; that becomes the download URL.
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				NLog.i("zzh","getDownloadFile responseCode: " + conn.getResponseCode());
				NLog.i("zzh","getDownloadFile URL is: " + conn.getURL().toString());
				sendURL = conn.getURL().toString();
				conn.disconnect();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			try
			{
				HttpURLConnection conn1 = (HttpURLConnection) url.openConnection();
				NLog.i("zzh","getDownloadFile " +conn1.getURL().toString());
				conn1.disconnect();
			}
			catch(Exception e)
			{
				NLog.i("zzh","getDownloadFile openURL error: " + e.toString());
				e.printStackTrace();
			}
			NLog.i("zzh","getDownloadFile CM_Utility.getBookPath(): " + CM_Utility.getBookPath());
			// The current storage position is kept in mPath so changeStorePosition can restore
			// phone storage after the download ends or is cancelled.
			mPath = ReaderPreferences.getStorePosition();
			if(!mPath.equals(SETTING_STORE_SDCARD))
			{
				ReaderPreferences.setStorePosition(SETTING_STORE_SDCARD);
				ReaderPreferences.save();
			}
			CM_Utility.sendCommand(CM_ConstDef.CM_CommandDef.CM_DOWNLOAD_START, sendURL, CM_ActivityList.WLAN_LOGIN);
		}
	}
	
	/** 密码框只保留数字和字母，删除其他字符 */
	private TextWatcher mTextWatcher = new TextWatcher()
	{
		
		// Walks the text and cuts out each disallowed character, staying at the same index so
		// adjacent bad characters are caught. For example, "ab#c" becomes "abc" and the cursor
		// goes to index 2, the last removal point.
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			String editText = s.toString();
			int position = 0;
			char ch;
			boolean deleteCharFlag = false;
			if (editText.length() > 0)
			{
				int i = 0;
				while (i < editText.length())
				{
					ch = editText.charAt(i);
					// The three ranges are the ASCII codes of '0'–'9', 'A'–'Z' and 'a'–'z'.
					if ((ch >= 48 && ch <= 57) || (ch >= 65 && ch <= 90) || (ch >= 97 && ch <= 122))
					{
						i++;
						continue;
					}
					deleteCharFlag = true;
					position = i;
					if (i == 0)
						editText = editText.substring(i + 1);
					else
						editText = editText.substring(0, i) + editText.substring(i + 1);
					// setText runs once per removed character, and each call fires this watcher
					// again on the edited text.
					mPasswordEditText.setText(editText);
				}
				if(deleteCharFlag)
					mPasswordEditText.setSelection(position);
			}
		}
		
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}
		
		public void afterTextChanged(Editable s)
		{
		}
	};
	
	/**
	 * Requests a registration code only for a new user who is not in offline mode; exceptions are
	 * printed and ignored.
	 */
	private void getRegCode()
	{
		// mIsOffline is set to true in initData and only set back to true elsewhere in this class,
		// so within this class the request is made only if other code has changed it.
		if (!mIsOffline && mIsNewUser)
		{
			try
			{
				RegCodeService.getInstance(this).getRegCode(this);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Saves the check boxes and the credentials from the last successful attempt. Called before
	 * the main screen opens and before a mandatory or optional update dialog is shown.
	 */
	private void saveLoginFlag()
	{
		ReaderPreferences.setRememberPassword(mRememberPasswordCheckBox.isChecked());
		if (mRememberPasswordCheckBox.isChecked())
		{
			// The credentials are encrypted with the same key initData uses to decrypt them; with
			// remember-password off, both are stored as empty strings, which initData treats as
			// nothing remembered.
			String strEptAccountNumber = AesEncryptReader.encrypt(mAccountNumber, CM_Utility.getPassword().getBytes());
			ReaderPreferences.setEptAccountnumber(strEptAccountNumber);
			String strEptPassword = AesEncryptReader.encrypt(mPassword, CM_Utility.getPassword().getBytes());
			ReaderPreferences.setEptPassword(strEptPassword);
		}
		else
		{
			ReaderPreferences.setEptAccountnumber("");
			ReaderPreferences.setEptPassword("");
		}
		if (mAutoLoginCheckBox.isChecked())
			ReaderPreferences.setAutoLogin(true);
		else
			ReaderPreferences.setAutoLogin(false);
		ReaderPreferences.save();
	}
	
	/**
	 * Finishes a successful login: it saves the choices, starts the background service and passes
	 * the startReader extra on to a live Loading screen. It then opens NewMainScreen and leaves
	 * offline login mode.
	 */
	private void startMainScreen(boolean isNewUser)
	{

		saveLoginFlag();
		if(mChangePasswordFlag)
		{
			Toast.makeText(this, R.string.wlan_login_change_password, Toast.LENGTH_LONG).show();
		}
		else
		{
			Toast.makeText(this, R.string.wlan_login_success, Toast.LENGTH_LONG).show();
		}
		mDownloadingService = new Intent(this, testInnerService.class);
		startService(mDownloadingService);
		// The startReader flag is passed on only when a Loading screen is alive, checked through
		// its status().
		if (Loading.Instance() != null && Loading.Instance().status() != 0)
		{
			if (getIntent().getBooleanExtra("startReader",false))
			{
				Loading.Instance().setStartReader(true);
			}
			else
			{
				Loading.Instance().setStartReader(false);
			}
		}
		Intent intent = new Intent(this,NewMainScreen.class);
		// REORDER_TO_FRONT brings an existing NewMainScreen forward instead of stacking a new
		// copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		
		ReaderPreferences.load(this);
	    ReaderPreferences.setIsOfflineReadLogin(false);
		// The login mode is switched off only after the main screen has been asked to start, and
		// the loading dialog is removed before this activity finishes.
		ReaderPreferences.setLoginMode(false);
		ReaderPreferences.save();
		removeDialog(STARTLOADING);
		finish();
		
	}

	
	/**
	 * Collects the name/value pairs of the user-info parameter list. When a name appears twice,
	 * the later value replaces the earlier one.
	 */
	private Hashtable<String, String> parseViewParamsFormXml(XML.Doc doc)
	{
		Hashtable<String, String> params = null;
		try
		{
			params = new Hashtable<String, String>();
			// No matching elements gives an empty table; any exception while reading returns the
			// pairs collected so far.
			ArrayList<XML.Doc.Element> paramters = doc.get("Response.GetUserInfoRsp.UserInfo.ParameterList.Parameter");
			if (paramters == null || paramters.size() <= 0)
				return params;
			for (int i = 0; i < paramters.size(); i++)
			{
				XML.Doc.Element paramE = paramters.get(i);
				if (paramE != null)
				{
					// Only the first name and value child of each parameter is used; pairs with a
					// null name or value are skipped.
					String name = paramE.get("name").get(0).getValue();
					String value = paramE.get("value").get(0).getValue();
					if (name != null && value != null)
						params.put(name, value);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return params;
	}
	/**
	 * Only restores phone storage; if the saved position was already the SD card, nothing changes.
	 */
	private void changeStorePosition()
	{
		NLog.i("zzh","changeStorePosition BookPath: " + CM_Utility.getBookPath());
		NLog.i("zzh","changeStorePosition mPath: " + mPath);
	    if(mPath.equals(SETTING_STORE_PHONE))
		{
		   ReaderPreferences.setStorePosition(SETTING_STORE_PHONE);
		   ReaderPreferences.save();
		}		
	}
	
	/**
	 * Opens the downloaded file with the package-archive MIME type so the system installer handles
	 * it, then closes the update dialog and this screen.
	 */
	public void startUpdateCMReader(String filePath)
	{
		NLog.i("zzh","startUpdateCMReader");
		String fullPath = filePath;
		File file = new File(fullPath);
		Uri packageUri = Uri.fromFile(file); 
		Intent i1 = new Intent(android.content.Intent.ACTION_VIEW, packageUri);
		i1.setDataAndType(packageUri, "application/vnd.android.package-archive");
		startActivity(i1);
		removeDialog(UPDATEDIALOG);
		finish();
	}
	/**
	 * Stops the background service, finishes this screen and calls restartPackage, then sends
	 * signals to its own process: one at once, and another from a handler after 300 ms.
	 */
	private void quitApp()
	{
		stopService(new Intent(this, testInnerService.class));
		finish();
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.restartPackage(getPackageName());
		Handler h = new Handler()
		{
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				NLog.i("zzh","ObleTec killed");
				android.os.Process.sendSignal(android.os.Process.myPid(), 9);
			}
		};
		h.sendMessageDelayed(new Message(), 300);
		android.os.Process.sendSignal(android.os.Process.myPid(), 3);
	}
	
	/**
	 * The failure text depends on whether the current proxy type is WiFi.
	 */
	private void toastLoginFailed()
	{
		if(CM_Utility.getProxyType() == CM_ConstDef.CM_ProxyType.PROXY_WIFI)
		{
			Toast.makeText(this, R.string.wlan_login_failed_wifi, Toast.LENGTH_LONG).show();
		}
		else
		{
			Toast.makeText(this, R.string.wlan_login_failed_cmnet, Toast.LENGTH_LONG).show();
		}
	}
	
}
