/*
 * Runs a login in a dialog-style activity: onCreate reads the showDialogType extra and starts
 * either an account login through LoginController or a third-party registration request, each
 * behind a loading dialog fragment wired to the activity's Handler. handleLoginResult maps a
 * result code to tracking events, may open UpgradeDialog, stores the login in ReaderSettings
 * through completeLogin, and closes the activity with finishDialog. The self reference, the finish
 * receiver, the handler and the request callback live from onCreate to onDestroy, which releases
 * them and drops pending messages and requests. A broadcast with action
 * SHOW_DIALOG_BROADCAST_RECEIVER closes the activity from outside.
 */
package com.obletec.bplusc.layout;

import com.obletec.bplusc.appcore.AppConfig;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.obletec.bplusc.bookshelf.BookshelfManager;
import com.obletec.bplusc.login.AlertDialogForLogin;
import com.obletec.bplusc.login.LoginController;
import com.obletec.bplusc.login.LoginHelper;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.presenter.login.LoginRequest;
import com.obletec.bplusc.presenter.login.model.RegUserByThirdPartyRsp;
import com.obletec.bplusc.upgrade.UpgradeDialog;
import com.obletec.utils.sms.NetworkManager;
import com.obletec.network.request2.RequestManager;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.utils.LogConstants;
import com.obletec.utils.ToastUtils;
import com.obletec.utils.sms.NetworkType;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.settings.ReaderSettings;
import com.obletec.utils.stat.EventTracker;
import com.obletec.utils.track.TrackEvent;
import com.obletec.utils.report.ErrorReporter;
import com.obletec.web.R;

import java.util.HashMap;
import java.util.Map;

public class ShowDialogActivity extends SupportActivity {

	/**
	 * Refers to this activity from onCreate until onDestroy sets it to null. handleLoginResult,
	 * showLoadingDialog and showMessage check it, so they do nothing once the activity is
	 * destroyed.
	 */
	ShowDialogActivity self;
	private ShowDialogFinishBroadcastReceiver finishReceiver;
	String TAG = "ShowDialogActivity";
	/**
	 * Set from the intent in onCreate. Only 1 (account) and 3 (third party) start work there and
	 * in retry, so any other value leaves the activity open with nothing started.
	 */
	int showDialogType = 0;
	public static int TYPE_ACCOUNT_LOGIN = 1;
	public static int TYPE_UPGRADE_LOGIN = 2;
	public static int TYPE_THIRD_PARTY_LOGIN = 3;
	/**
	 * Kept so that retry and completeLogin can reuse the credentials. Both are null if the intent
	 * lacked these extras, and loginWithAccount treats null as empty.
	 */
	String accountName = "";
	String password = "";
	String loginEvent;
	String loginSubEvent;
	int dialogState;
	int dialogFlags;
	boolean passwordChangeRequired;
	/** The outcome of the last login, kept until the loading dialog has run out (ShowDialogHandler). */
	int resultWhat = -100;
	int resultArg1 = -100;

	AlertDialogForLogin loginDialog;
	/**
	 * Passed to LoginController.login as the callback for account logins; onDestroy sets it to
	 * null.
	 */
	public Handler.Callback handlerCallback = new ShowDialogHandlerCallback(this);
	/**
	 * Given to each new loading dialog; onDestroy removes its pending messages and drops it.
	 */
	private Handler handler = new ShowDialogHandler(this);

	// 第三方登陆参数
	Bundle thirdPartyBundle;
	/**
	 * Created by the first third-party request and reused by later ones, such as a retry.
	 */
	private RequestCallback regUserCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		self = this;

		// Register broadcast for finishing activity
        finishReceiver = new ShowDialogFinishBroadcastReceiver ();
        IntentFilter filter = new IntentFilter("SHOW_DIALOG_BROADCAST_RECEIVER");
        // Registered before any login starts, so a broadcast can close the activity at any point;
        // onDestroy unregisters it.
        this.registerReceiver(finishReceiver, filter);
        
		Intent intent = this.getIntent();
		if (intent != null) {
			// -1 when the extra is missing, which matches neither branch below.
			showDialogType = intent.getIntExtra("showDialogType", -1);

			if (showDialogType == TYPE_ACCOUNT_LOGIN) {
				accountName = intent.getStringExtra("accountName");
				password = intent.getStringExtra("password");
				loginWithAccount(accountName, password);
			} else if (showDialogType == TYPE_THIRD_PARTY_LOGIN) {
				// 第三方登陆
				if(savedInstanceState == null) {
					thirdPartyBundle = intent.getExtras();
				}else{
					thirdPartyBundle = savedInstanceState.getBundle("TPRegUserBundle");
				}
				regUserByThirdParty(thirdPartyBundle);
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState,PersistableBundle outPersistentState) {
		// Both overloads store the same bundle, so the parameters survive whichever save path the
		// system takes. Nothing is written when there is no third-party bundle.
		if(thirdPartyBundle != null && outState != null) {
			outState.putBundle("TPRegUserBundle",thirdPartyBundle);
		}
		super.onSaveInstanceState(outState,outPersistentState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		if(thirdPartyBundle != null && outState != null) {
			outState.putBundle("TPRegUserBundle",thirdPartyBundle);
		}
		super.onSaveInstanceState(outState);
	}

	/**
	 * Handles the result of a login attempt
	 */
	void handleLoginResult(int result, int resultCode) {
		if (self != null) {
			// 1 completes the login; 2 opens UpgradeDialog in mode 1 without completing it; 3
			// opens mode 2 and completes it. 4 and 5 show a message and close without success, and
			// any other value does nothing, leaving the activity open.
			switch (result) {
				case 1: {
					loginEvent = "login_sucess";
					loginSubEvent = "ls_login_sucess";
					trackEvent(loginEvent, loginSubEvent);
					String logName = LogConstants.LOG_PREFIX + (LogConstants.LOG_INDEX + 6);
					String logMessage = "LoginActivity.handleResult Authenticate success! " + result;
					ErrorReporter.getInstance().log(new TrackEvent("Service", logName), logMessage);
					if (!LoginManager.isAccountLogin()) {
						loginEvent = "login_visitorLogin";
						loginSubEvent = "";
						trackEvent(loginEvent, loginSubEvent);
					}
					// Only runs while tracking is enabled. Login types 1, 2 and 3 each have their
					// own success event, and type 5 chooses one by the stored third-party type 1,
					// 2 or 3. Any other type records nothing here.
					if (EventTracker.enabled) {
						LoginManager.getInstance(this);
						if (LoginManager.getLoginType() == 1) {
							trackEvent("rate_wapL_wapLogSu", "");
						} else {
							LoginManager.getInstance(this);
							if (LoginManager.getLoginType() == 2) {
								trackEvent("rate_mesDirL_mesDSu", "");
							} else {
								LoginManager.getInstance(this);
								if (LoginManager.getLoginType() == 3) {
									trackEvent("rate_usLog_usLoSuc", "");
								} else {
									LoginManager.getInstance(this);
									if (LoginManager.getLoginType() == 5) {
										int thirdPartyType = ReaderSettings.getThirdPartyLoginType();
										if (thirdPartyType == 1) {
											trackEvent("rate_qqLog_qqLogSuc", "");
										} else if (thirdPartyType == 2) {
											trackEvent("rate_sinaL_sinaLogS", "");
										} else if (thirdPartyType == 3) {
											trackEvent("rate_weixinL_weixinLogS", "");
										}
									}
								}
							}
						}
					}
					// Entry type 3 is stored only for logins started as third-party registrations.
					if (TYPE_THIRD_PARTY_LOGIN == showDialogType) {
						ReaderSettings.setLoginEntryType(3);
					}
					// Cleared before completeLogin runs the login callbacks.
					LoginController.getInstance().loginInProgress = false;
					completeLogin();
					finishDialog(true);
					break;
				}
				case 2:
					showUpgradeDialog(1);
					// finishDialog(true) closes LoginController's callback and the activity right
					// after UpgradeDialog is started.
					finishDialog(true);
					break;
				case 3: {
					String logName = LogConstants.LOG_PREFIX + (LogConstants.LOG_INDEX + 6);
					ErrorReporter.getInstance()
							.log(new TrackEvent("Service", logName), "login success, non_mandatory update");
					showUpgradeDialog(2);
					completeLogin();
					finishDialog(true);
					break;
				}
				case 4:
					// Shows the message AppConfig returns for code 7070, then closes without
					// closing the login callback.
					showMessage(AppConfig.getMessage(7070));
					finishDialog(false);
					break;
				case 5: {
					String logName = LogConstants.LOG_PREFIX + (LogConstants.LOG_INDEX + 7);
					String logMessage = "LoginActivity.handleResult Authenticate failed! resultCode=" + resultCode;
					ErrorReporter.getInstance().log(new TrackEvent("Service", logName), logMessage);
					loginEvent = "login_failed";
					loginSubEvent = "lg_login_failed";
					String resultCodeText = String.valueOf(resultCode);
					NetworkManager.getInstance();
					NetworkType networkType = NetworkManager.getInstance().getNetworkType();
					// Reading the subscriber and device IDs can throw SecurityException when the
					// phone permission is missing; the catch leaves both null and the failure
					// handling continues.
					TelephonyManager telephonyManager = (TelephonyManager) getSystemService("phone");
					String subscriberId = null;
					String deviceId = null;
					try {
						subscriberId = telephonyManager.getSubscriberId();
						deviceId = telephonyManager.getDeviceId();
					} catch (SecurityException e) {
						e.printStackTrace();
					}
					String phoneModel = Build.MODEL;
					Map<String, String> params = new HashMap<>();
					params.put("resultcode", resultCodeText);
					params.put("phone_type", phoneModel);
					params.put("imsi", subscriberId);
					params.put("imei", deviceId);
					params.put("network_type", String.valueOf(networkType));
					EventTracker.getInstance();
					LoginManager.getInstance();
					// For login type 3, the stored login account and the saved name and password
					// are written back to LoginManager. For type 5, the registered callback gets
					// the failure code as text. Other types skip both steps.
					if (LoginManager.getLoginType() == 3) {
						LoginManager.setLoginAccount(ReaderSettings.getLoginAccount());
						LoginManager.getInstance();
						LoginManager.saveAccount(ReaderSettings.getSavedAccountName(), ReaderSettings.getSavedPassword());
					} else {
						LoginManager.getInstance();
						if (LoginManager.getLoginType() == 5) {
							LoginCallback loginCallback = LoginController.getInstance().getLoginCallback();
							if (loginCallback != null) {
								loginCallback.onLoginFail(String.valueOf(resultCode));
							}
						}
					}
					// These cleanup steps run for every login type, before the message for
					// resultCode is shown.
					LoginController.getInstance().loginInProgress = false;
					LoginManager.getInstance();
					LoginManager.clearLoginState();
					showMessage(AppConfig.getMessage(resultCode));
					finishDialog(false);
					break;
				}
				default:
					break;
			}
		}
	}
	
	/**
	* 登陆
	*/
	public final void loginWithAccount(String accountName, String password) {
		// 账号不能为空
		if (TextUtils.isEmpty(accountName)) {
			// An empty or null account or password returns with no loading dialog, request or
			// finish, so the activity stays open.
			return;
		}
		
		// 密码不能为空
		if (TextUtils.isEmpty(password)) {
			return;
		}
		
		showLoadingDialog();
		Handler.Callback callback = handlerCallback;
        LoginController.getInstance().login(accountName, password, callback);
	}
	
	/**
	 * Starts again what this dialog was opened for: the account login or the third-party registration.
	 */
	final void retry() {
		// Repeats the original request with the type, credentials and bundle that onCreate stored;
		// other types do nothing.
		if (showDialogType == TYPE_ACCOUNT_LOGIN) {
			loginWithAccount(accountName, password);
		} else if (showDialogType == TYPE_THIRD_PARTY_LOGIN) {
			regUserByThirdParty(thirdPartyBundle);
		}
	}

	/**
	 * Registers the user through a third-party account
	 */
	void regUserByThirdParty(Bundle tPRegUserBundle) {
		// A null bundle closes the activity as a failed login and sends no request.
		if (tPRegUserBundle == null) {
			this.finishDialog(false);
			return;
		}

		new StringBuilder("We_Chat Login: send RegUserByThirdParty request params = ").append(tPRegUserBundle);

		showLoadingDialog();

		if(regUserCallback == null) {
			regUserCallback = new ThirdLoginCallback(this);
		}
		// The request is built with regUserCallback and the RegUserByThirdPartyRsp response type,
		// then sent with the third-party parameters.
		LoginRequest regUserByThirdPartyRequest = new LoginRequest(regUserCallback, RegUserByThirdPartyRsp.class);
		regUserByThirdPartyRequest.sendRequest(tPRegUserBundle);
	}
	
	@Override
	protected void onDestroy() {
		if(self != null) {
            self = null;
        }
        if (finishReceiver != null) {
            // Matches the registration in onCreate; the field is nulled so the receiver is not
            // unregistered twice.
            this.unregisterReceiver(finishReceiver);
            finishReceiver = null;
        }
        if (loginDialog != null) {
			// The dismiss listener is removed first, so dismissing the dialog during teardown does
			// not call back into this activity.
			if (loginDialog.isAdded()) {
				loginDialog.setDismissListener(null);
				loginDialog.cancelAndDismiss();
				loginDialog.onDestroy();
			}
			loginDialog = null;
		}
        if (handlerCallback != null) {
        	handlerCallback = null;
        }
        LoginController.getInstance().releaseLoginRequest();
        if (handler != null) {
            // Drops every pending message and callback, so none reaches the activity after it is
            // destroyed.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        
        if(regUserCallback != null) {
        	regUserCallback = null;
        }
        RequestManager.getInstance();
        // Cancels pending network requests tagged 122.
        RequestManager.cancelAll(Integer.valueOf(122));
		
		if (thirdPartyBundle != null) {
			thirdPartyBundle = null;
		}
		
		LoginHelper.release();
        super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The UpgradeDialog result decides how the activity closes. Skip completes the login and
		// closes as a success; a failed upgrade closes as a success without completing the login;
		// reminder or any other code closes as a failure.
		if(resultCode == UpgradeDialog.typeReminder) {
			this.finishDialog(false);
		} else if(resultCode == UpgradeDialog.typeSkip) {
			completeLogin();
			this.finishDialog(true);
		} else if(resultCode == UpgradeDialog.typeFailed) {
			this.finishDialog(true);
		} else {
			this.finishDialog(false);
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * This function is used to finish the dialog
	 */
	void finishDialog(boolean loginSuccessful) {
		//如果是登陆成功后关闭弹窗，则关闭callback
		if (loginSuccessful) {
			LoginController.getInstance().closeCallback();
		}
		
        if (this != null) {
        	this.finish();
        }
	}
	
	/**
	 * Show loading dialog
	 */
	private void showLoadingDialog() {
        // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices check isFinishing
        // alone. A finishing or destroyed activity gets no dialog.
        if (self != null && 
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? (!self.isFinishing() && !self.isDestroyed()) : !self.isFinishing())) {
            // An earlier dialog, such as one from a retry, is dismissed with its listener removed,
            // so its dismissal does not reach the new attempt.
            if (loginDialog != null) {
            	loginDialog.setDismissListener(null);
            	loginDialog.cancelAndDismiss();
            }
            
            loginDialog = new AlertDialogForLogin(handler);
            
			if(!loginDialog.isAdded()) {
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.add(loginDialog,"loading");
				// commitAllowingStateLoss lets the dialog be added even after the activity state
				// was saved, where commit would throw IllegalStateException.
				ft.commitAllowingStateLoss();
			}
                 
			loginDialog.setDismissListener(new AlertDismissListener(this)); 
        }
	}
	
	/**
	 * Show upgrade dialog
	 */
	private void showUpgradeDialog(final int mode) {
		// Skips the upgrade screen while another one is shown. The mode doubles as the request
		// code seen in onActivityResult.
		if (CMActivity.isUpgradeDialogShown == true) {
			return;
		}
		Intent intent = new Intent(ShowDialogActivity.this, UpgradeDialog.class);
		intent.putExtra(UpgradeDialog.dialogTypeKey, mode);
		ShowDialogActivity.this.startActivityForResult(intent, mode);
	}

	/**
     * This function is used to complete all the actions for login
     */
    final void completeLogin() {
        // Clears cached user data and sets the bookshelf refresh state to -1 before the new login
        // type, guest flag and password state "0" are committed.
        ReaderSettings.clearUserCache();
        BookshelfManager.getInstance().setRefreshState(-1);

		LoginManager.getInstance();
		ReaderSettings.setLoginType(LoginManager.getLoginType());

        ReaderSettings.setGuestLogin(false);
		String pswd = "0";
		ReaderSettings.setPasswordState(pswd);
        ReaderSettings.commit();

        // record last login account
		LoginManager.getInstance();
		int currentLevel = LoginManager.getLoginType();
		// Only login type 3 saves the account. A null or empty name or password is stored as an
		// empty string, and the same values are passed to LoginManager.saveAccount.
		if (currentLevel == 3) {
            ReaderSettings.clearSavedAccount();

			if (accountName == null || accountName.equals("")) {
                ReaderSettings.setSavedAccountName("");
			} else {
                ReaderSettings.setSavedAccountName(accountName);
			}

			if (password == null || password.equals("")) {
                ReaderSettings.setSavedPassword("");
			} else {
                ReaderSettings.setSavedPassword(password);
			}
			LoginManager.getInstance();
			LoginManager.saveAccount(accountName, password);

            ReaderSettings.setRememberAccount(true);
            ReaderSettings.commit();
		}

		// login success, execute callback
		LoginCallback loginCallback = LoginController.getInstance().getLoginCallback();
		// execute runs before onLoginSuccess on the callback registered with LoginController.
		if (loginCallback != null) {
			loginCallback.execute();
			loginCallback.onLoginSuccess();
		}
		
		//当前登录账号的密码需要更改
        if(passwordChangeRequired) {
        	this.showMessage(getString(R.string.wlan_login_change_password));
        }
        
        //Send broadcast to web view to refresh
        this.sendBroadcast(new Intent("WEB_VIEW_REFRESH_ACTIONcom.ophone.reader.ui"));
    }
	
	/**
	 * This function is used to track the event
	 */
	final void trackEvent(String event, String subEvent) {
		EventTracker.getInstance().trackEvent(this, event, subEvent);
	}
	
	/**
	 * This function is used to show the message by Toast
	 * @param message
	 */
	void showMessage(String message) {
		// Shows no toast after onDestroy, because self is null by then.
		if(self != null) {
			ToastUtils.show(self, message);
		}
	}
	
	/**
     * The BroadcastReceiver that receives the finish broadcast
     * 用于关闭对话框activity
     */
    public class ShowDialogFinishBroadcastReceiver  extends BroadcastReceiver {
        @Override
        public void onReceive(Context c, Intent intent) {
            // Closes as a failure, so LoginController's callback is not closed.
            finishDialog(false);
        }
    }
}
