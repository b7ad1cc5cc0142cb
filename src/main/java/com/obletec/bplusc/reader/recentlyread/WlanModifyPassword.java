/*
 * Shows a change-password form: a read-only account field filled from the intent extra "name", and
 * three password inputs for the old, new and repeated password. savePassword checks the inputs
 * locally: the old password must be 4 to 20 characters, and the new and repeated ones 6 to 16
 * characters and equal. It then encrypts the new password and sends it to CheckWeakPwdPresenter
 * with checkWeakPwdCallback. handleResult reads the outcome of that check and, on a "0" result,
 * submits the change either through LoginController with resultHandler or through a
 * ModifyPasswordPresenter whose Bundle is kept in requestParams for resendModifyRequest. Static
 * helpers take the activity as an argument so listener and callback classes can reach its fields,
 * and onDestroy releases views, dialog and presenter and cancels two request types.
 */
package com.obletec.bplusc.reader.recentlyread;

import com.obletec.bplusc.appcore.AppConfig;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import com.obletec.bplusc.login.LoginController;
import com.obletec.bplusc.login.LoginHelper4;
import com.obletec.bplusc.presenter.login.CheckWeakPwdPresenter;
import com.obletec.bplusc.presenter.login.ModifyPasswordPresenter;
import com.obletec.bplusc.presenter.login.model.CheckWeakPwdRsp;
import com.obletec.bplusc.view.EditTextWithDel;
import com.obletec.bplusc.view.PasswordEditCombinationView;
import com.obletec.utils.sms.NetworkManager;
import com.obletec.network.request2.RequestManager;
import com.obletec.uilib.dialog.CommonDialogs;
import com.obletec.uilib.dialog.ProgressDialogHelper;
import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.utils.ToastUtils;
import com.obletec.utils.settings.ReaderSettings;
import com.obletec.utils.account.UserAccount;
import com.obletec.utils.net.RequestCallback;
import com.obletec.web.R;

/**
 * 修改登录密码页
 * 
 *
 */

public class WlanModifyPassword extends SupportActivity {

    private final String TAG = "WlanModifyPassword";
    
    /**
     * Points at the running activity from onCreate until onDestroy resets it to null.
     */
    private static WlanModifyPassword instance = null;

    /**
     * Created by showRegisteringDialog; dismissDialog closes and clears it, including when called
     * from onDestroy.
     */
    Dialog progressDialog = null;
    /**
     * savePassword resets this to false just before sending the weak-password check.
     */
    boolean isRequesting = false;
    /** Set when the pending password change is cancelled; its result is then dropped. */
    boolean requestCanceled = false;
    
    private EditTextWithDel loginNumberInput = null;
    PasswordEditCombinationView oldPasswordView = null;
    PasswordEditCombinationView newPasswordView = null;
    PasswordEditCombinationView againPasswordView = null;
	private Button saveButton = null;
	/**
	 * Set to 1 while the activity is created and back to 0 in onDestroy.
	 */
	int screenState = 0;
	/**
	 * buttonTextColor, textSize and inputTextColor hold resource ids rather than resolved colours
	 * or sizes, while editPaddingLeft holds an already resolved pixel size.
	 */
	private int buttonTextColor;
	private int editPaddingLeft;
	private int textSize;
	private int inputTextColor;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(com.renvilia.reader.ui.R.layout.wlan_modify_password);

        instance = this;
        screenState = 1 ;
        
        loginNumberInput = (EditTextWithDel)findViewById(com.renvilia.reader.ui.R.id.loginNoET);
        loginNumberInput.setDrawables(null, false);

        DisplayMetrics dm = new DisplayMetrics(); 
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // getDimensionPixelSize converts the dimension to whole pixels, so setLeftPadding receives
        // pixels.
        editPaddingLeft = WlanModifyPassword.this.getResources().getDimensionPixelSize(R.dimen.modify_password_edittext_paddingleft);
        inputTextColor =  R.color.black ;
        
        buttonTextColor = R.color.cmalertdialog_cancelbtn_text_color;
        textSize = R.dimen.bind_number_textsize;
        oldPasswordView = (PasswordEditCombinationView) findViewById(com.renvilia.reader.ui.R.id.oldPasswordET);
        oldPasswordView.setHint(getString(R.string.cmwap_modify_old_password_edittext_msg));
        // The limit of 20 matches the upper bound savePassword enforces on the old password, so a
        // longer value cannot be typed.
        oldPasswordView.setMaxLength(20);
        oldPasswordView.setTextColorRes(inputTextColor);
        oldPasswordView.setButtonTextColor(buttonTextColor);
        oldPasswordView.setTextSizeRes(textSize);
        oldPasswordView.setLeftPadding(editPaddingLeft);
        oldPasswordView.setContainerHeight(40);

        newPasswordView = (PasswordEditCombinationView) findViewById(com.renvilia.reader.ui.R.id.newPasswordET);
        newPasswordView.setHint(getString(R.string.cmwap_modify_password_edittext_msg));
        // The limit of 16 matches the upper bound in validatePassword for the new and repeated
        // passwords.
        newPasswordView.setMaxLength(16);
        newPasswordView.setTextColorRes(inputTextColor);
        newPasswordView.setButtonTextColor(buttonTextColor);
        newPasswordView.setTextSizeRes(textSize);
        newPasswordView.setLeftPadding(editPaddingLeft);
        newPasswordView.setContainerHeight(40);

        againPasswordView = (PasswordEditCombinationView) findViewById(com.renvilia.reader.ui.R.id.againPasswordET);
        againPasswordView.setHint(getString(R.string.cmwap_modify_password_edittext_msg_again));
        againPasswordView.setMaxLength(16);
        againPasswordView.setTextColorRes(inputTextColor);
        againPasswordView.setButtonTextColor(buttonTextColor);
        againPasswordView.setTextSizeRes(textSize);
        againPasswordView.setLeftPadding(editPaddingLeft);
        againPasswordView.setContainerHeight(40);

        saveButton = (Button)findViewById(com.renvilia.reader.ui.R.id.savePasswordBut);
        saveButton.setOnClickListener(new WlanPasswordClickListener(this));
        ReaderSettings.apply(this);

        String name = null;
        // getStringExtra returns null when no "name" extra was passed; a NullPointerException
        // raised while reading or setting it is swallowed, leaving the field as laid out.
        try {
            name = getIntent().getStringExtra("name");
            loginNumberInput.setText(name);
        } catch (NullPointerException e) {
            ;
        }

        // Made non-focusable so the account shown cannot be edited here.
        loginNumberInput.setFocusable(false);
    }
    
	@Override  
    protected void onResume() {  
        super.onResume();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// References are dropped so callbacks that arrive later find null fields; handleResult
		// catches that case when it reads the password views.
		instance = null;
		screenState = 0 ;
		loginNumberInput = null ;
	    oldPasswordView = null ;
	    newPasswordView = null ;
	    againPasswordView = null ;
	    
		// Dismissing before the activity goes keeps the progress window from outliving it.
		dismissDialog();
		if(saveButton != null){
			saveButton.setBackgroundDrawable(null) ;
			saveButton = null ;
		}
		
		// The presenter is destroyed before its reference is cleared, whereas loginCallback is
		// only set to null.
		if(loginPresenter != null) {
		    loginPresenter.destroy();
		    loginPresenter = null;
		}
		if(loginCallback != null) {
		    loginCallback = null;
		}
		
        // Cancels the pending requests of types 179 and 142 when the page goes away.
        RequestManager.getInstance();
        RequestManager.cancelAll(Integer.valueOf(179));
        RequestManager.getInstance();
        RequestManager.cancelAll(Integer.valueOf(142));
	}
	
	
	/**
	 * Checks a new or repeated password after trimming. A value that is empty or whitespace-only,
	 * shorter than 6 or longer than 16 characters shows a toast, clears the field, takes focus and
	 * returns false. pwd must be non-null because trim is called first. Example: "12345" (5)
	 * fails, "123456" (6) and a 16-character value pass, and 17 characters fail.
	 */
	private boolean validatePassword(String pwd, EditText view_new) {
	      String str = pwd.trim();
	      if (str == null||"".equals(str)) {
	    	  ToastUtils.showToast(this,
	  				getString(R.string.wlan_modify_password_empty), 1);
              view_new.setText("");
              view_new.requestFocus();
	          return false;
	      } else {
	          boolean sixTo16 = true;
	          if(str.length() < 6){
	        	  ToastUtils.showToast(this,
		  				getString(R.string.wlan_error_message_password_length_less_than_six), 1);
	        	  view_new.setText("");
	              view_new.requestFocus();
	              sixTo16 = false;
	          }
	          if(str.length() > 16){
	        	  ToastUtils.showToast(this,
		  				getString(R.string.wlan_error_message_password_length_more_than_sixteen), 1);
	        	  view_new.setText("");
	        	  view_new.requestFocus();
	        	  sixTo16 = false;
	        	  return false;
	          }
	          if ((sixTo16 == true)) {
	        	  return true;
	          } else {
	              return false;
	          }
	      }
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Menu is consumed with no action, Back closes the page with finish(), and other keys get
		// the default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			return true;
		case KeyEvent.KEYCODE_BACK:
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
    
    /**
     * Does nothing when no dialog is showing, so it can be called repeatedly.
     */
    final void dismissDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    
    /**
     * Shows a titled dialog with one confirm button handled by DismissDialogListener and no second
     * listener; every caller in this class passes "" as the title.
     */
    private void showErrorDialog(String title, String message) {
        CommonDialogs.showTitledDialogWithListener(WlanModifyPassword.this, title, message, 
                getResources().getString(R.string.button_confirm), new DismissDialogListener(this), null);
    }
    
    /**
     * Created anew on each presenter-path submission in handleResult and destroyed in onDestroy.
     */
    ModifyPasswordPresenter loginPresenter;
    
    /**
     * Replaced on each submission from savePassword; clearCheckWeakPwdRequest sets it back to
     * null.
     */
    CheckWeakPwdPresenter checkWeakPwdRequest = null;
    
    /**
     * Built at field initialisation with this activity, so each activity instance has its own
     * callback.
     */
    RequestCallback checkWeakPwdCallback = new WlanModifyPasswordCallback(this);
        
       /**
        * Keeps the submitted parameters so resendModifyRequest can send the same Bundle again
        * until clearRequestParams drops it.
        */
       Bundle requestParams = null;
       private RequestCallback loginCallback = new WlanPasswordResponseCallback(this);

    /**
     * 处理弱密码检查结果，通过后提交修改密码请求
     */
    public final boolean handleResult(String code, int type, Object info1) {
        // Returns true only when type is non-zero and code is neither null nor "-1", "-2" or
        // "7071". Those four codes show an error dialog but still return false, and type 0 returns
        // false with no action.
        if (type != 0) {
            if (code == null || code.equals("-1") || code.equalsIgnoreCase("-2") || code.equalsIgnoreCase("7071")) {
                if (code == null) {
                    this.showErrorDialog("", getString(R.string.network_error_hint));
                } else {
                    this.showErrorDialog("", AppConfig.getErrorMessage(code));
                }
            } else {
                // With code "0" the outcome comes from CheckWeakPwdRsp.resultCode; if info1 is
                // another type, resultCode stays "" and no branch below acts.
                if ("0".equals(code)) {
                    String  resultCode = "";
                    String resultMsg = "";
                    CheckWeakPwdRsp checkWeakPwdRsp = null;
                    if (info1 instanceof CheckWeakPwdRsp) {
                        checkWeakPwdRsp = (CheckWeakPwdRsp) info1;
                        resultCode = checkWeakPwdRsp.resultCode;
                        resultMsg = checkWeakPwdRsp.resultMsg;
                    }
                    new StringBuilder("handleResultCheckWeakPassword, resultCode = ").append(resultCode)
                            .append(", resultMsg = ").append(resultMsg);
                    // Normalising null to "" lets the equals calls below run without a null check.
                    if (resultCode == null || TextUtils.isEmpty(resultCode)) {
                        resultCode = "";
                    }
                    String oldPassword;
                    String newPassword;
                    if (resultCode.equals("0")) {
                        // After onDestroy the views are null, so reading them throws; the late
                        // result is then dropped but still reported as handled.
                        try {
                        	 oldPassword = oldPasswordView.getPasswordEdit().getText().toString()
                            .trim();
                            newPassword = newPasswordView.getPasswordEdit().getText().toString()
                                    .trim();
                        } catch (Throwable e1) {
                            return true;
                        }
                    
                        // With a passId the change goes through LoginController and its reply
                        // reaches resultHandler; without one it goes through
                        // ModifyPasswordPresenter and loginCallback.
                        if (!TextUtils.isEmpty(UserAccount.getPassId())) {  
                        	
                            String account = UserAccount.getAccount();
                            Handler handler = resultHandler;
                            LoginController.getInstance().modifyPassword(account,oldPassword,newPassword, handler);
                            
                        } else {
                            loginPresenter = new ModifyPasswordPresenter(loginCallback);
                            // Both passwords go out encrypted by LoginHelper4, together with the
                            // account identifiers from UserAccount, and the Bundle stays in
                            // requestParams for a resend.
                            requestParams = new Bundle();
                            LoginHelper4
                                    .getInstance(WlanModifyPassword.this);
                            requestParams.putString("oldPassword",
                                    LoginHelper4.encryptPassword(oldPassword));
                    
    
                            LoginHelper4.getInstance(WlanModifyPassword.this);
                            requestParams.putString("newPassword",
                                    LoginHelper4.encryptPassword(newPassword));
                            requestParams.putString("answer", null);
                            requestParams.putString("identityId", UserAccount.getIdentityId());
                            requestParams.putString("passId", UserAccount.getPassId());
                            requestParams.putString("uSessionId", UserAccount.getUSessionId());
                            loginPresenter.sendRequest(requestParams);
                            // Only this path stores the plain new password in the field; the
                            // LoginController path leaves it unchanged.
                            this.newPassword = newPassword;
                        }
                    } else if (resultCode.equals("340093")) {
                        showErrorDialog("", getResources().getString(R.string.toast_input_new_password));
                        newPasswordView.getPasswordEdit().requestFocus();
                    } else if (resultCode.equals("22920")) {
                        showErrorDialog("", getString(R.string.password_length_invalid));
                        newPasswordView.getPasswordEdit().requestFocus();
                    }
                    
                } else {
                    // A non-zero code outside the four handled above is turned into a message by
                    // AppConfig.
                    showErrorDialog("", AppConfig.getErrorMessage(code));
                }
                return true;
            }
        }
        return false;
    }
    

    String newPassword;
    /**
     * Receives messages 777 and 0 from savePassword and is handed to LoginController for its reply
     * in handleResult.
     */
    Handler resultHandler = new WlanPasswordHandler(this);

    /**
     * These static helpers give outside listener and callback classes access to the activity's
     * fields; this one always returns null.
     */
    static CheckWeakPwdPresenter clearCheckWeakPwdRequest(WlanModifyPassword password) {
        password.checkWeakPwdRequest = null;
        return null;
    }

    /**
     * Needs loginPresenter and requestParams from the presenter path of handleResult; before that
     * path runs, or after onDestroy, loginPresenter is null.
     */
    static void resendModifyRequest(WlanModifyPassword password) {
        password.loginPresenter.sendRequest(password.requestParams);
    }

    /**
     * Always returns null after clearing the saved parameters.
     */
    static Bundle clearRequestParams(WlanModifyPassword password) {
        password.requestParams = null;
        return null;
    }

    /**
     * The dialog is kept in progressDialog so dismissDialog and onDestroy can close it.
     */
    static void showRegisteringDialog(WlanModifyPassword password) {
        password.progressDialog = ProgressDialogHelper.showProgressDialog(password,
                "" + password.getString(R.string.wlan_registering), false, false);
    }

    /**
     * 校验输入的密码并发起弱密码检查
     */
    static void savePassword(WlanModifyPassword password) {
        // Stops early with a toast when no network is available; the same check repeats before the
        // request is sent.
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            ToastUtils.showToast(password, password.getString(R.string.login_network_error_hint), 1);
        } else {
            String oldPassword = password.oldPasswordView.getPasswordEdit().getText().toString().trim();
            EditText oldPasswordEdit = password.oldPasswordView.getPasswordEdit();
            String str = oldPassword.trim();
            boolean oldPasswordValid;
            // An old password that is empty after trimming, or under 4 or over 20 characters,
            // fails with a toast and a cleared field. Example: "abc" has length 3 and fails, while
            // "abcd" passes.
            if (str != null && !"".equals(str)) {
                if (str.length() < 4) {
                    ToastUtils.showToast(password,
                            password.getString(R.string.wlan_error_message_password_length_less_than_four), 1);
                    oldPasswordEdit.setText("");
                    oldPasswordEdit.setFocusable(true);
                    oldPasswordValid = false;
                } else if (str.length() > 20) {
                    ToastUtils.showToast(password,
                            password.getString(R.string.wlan_error_message_password_length_more_than_twenty), 1);
                    oldPasswordEdit.setText("");
                    oldPasswordEdit.setFocusable(true);
                    oldPasswordValid = false;
                } else {
                    oldPasswordValid = true;
                }
            } else {
                ToastUtils.showToast(password, password.getString(R.string.wlan_modify_password_empty), 1);
                oldPasswordEdit.setText("");
                oldPasswordEdit.setFocusable(true);
                oldPasswordValid = false;
            }
            if (oldPasswordValid) {
                String newPassword = password.newPasswordView.getPasswordEdit().getText().toString().trim();
                // The repeated password is validated only after the new one passes, so at most one
                // length toast appears per attempt.
                if (password.validatePassword(newPassword, password.newPasswordView.getPasswordEdit())) {
                    String againPassword = password.againPasswordView.getPasswordEdit().getText().toString().trim();
                    if (password.validatePassword(againPassword, password.againPasswordView.getPasswordEdit())) {
                        // Example: "123456" and "1234567" both pass the length check but differ,
                        // so the mismatch toast shows and no request goes out.
                        if (!newPassword.equals(againPassword)) {
                            ToastUtils.showToast(password, password.getString(R.string.error_check_againPassword), 1);
                            password.newPasswordView.requestFocus();
                        } else {
                            // Message 777 goes to resultHandler before the second network check;
                            // when that check fails, message 0 follows.
                            password.resultHandler.sendEmptyMessage(777);
                            if (!NetworkManager.getInstance().isNetworkAvailable()) {
                                ToastUtils.showToast(password, password.getString(R.string.network_error_hint), 1);
                                password.resultHandler.sendEmptyMessage(0);
                            } else {
                                password.isRequesting = false;
                                if (!NetworkManager.getInstance().isNetworkAvailable()) {
                                    password.showErrorDialog("", password.getString(R.string.network_error_hint));
                                } else {
                                    LoginHelper4.getInstance(password);
                                    // Only the encrypted new password is sent for the
                                    // weak-password check; the old password is read again in
                                    // handleResult.
                                    String encryptedPassword = LoginHelper4.encryptPassword(newPassword);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("password", encryptedPassword);
                                    // A new presenter replaces any earlier one, and its reply goes
                                    // to checkWeakPwdCallback.
                                    password.checkWeakPwdRequest = new CheckWeakPwdPresenter(password.checkWeakPwdCallback,
                                            CheckWeakPwdRsp.class);
                                    password.checkWeakPwdRequest.sendRequest(bundle);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
