/*
 * Handles password retrieval for non-mobile accounts. The user types a user name, and the confirm
 * listener leads to retrievePassword, which validates the name and submits request 168.
 * handleResponse reads the result and, on success, opens PasswordSecurityQuestionValidate with the
 * returned question. The user name held in CM_Utility is cached in onCreate and restored on the
 * back key, because retrievePassword overwrites it. Only one screen is kept: onCreate finishes any
 * earlier instance.
 */
package com.renvilia.reader.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.renvilia.reader.data.DataManager;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.RequestType;
import com.renvilia.reader.midlayer.Response;
import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.ui.common.StringUtil;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class NonMobileUserRetrievePassword extends ScreenManager {
	private static NonMobileUserRetrievePassword instance = null ;
	EditText userNameEdit = null ;
	private Button confirmButton = null ;
	Dialog progressDialog = null;
	/**
	 * 1 from onCreate until onDestroy resets it to 0; read through getState.
	 */
	private int state = 0;
	/**
	 * The CM_Utility user name as it was when the screen opened, restored on back.
	 */
	private String cachedAccount;
	public static NonMobileUserRetrievePassword getInstance () {
		return instance ;
	}

	// 校验输入的用户名，通过后发送找回密码请求
	static void retrievePassword(NonMobileUserRetrievePassword activity) {
		// Checks run in order: empty, shorter than 5, digits only, then allowed characters. The
		// first failure toasts and focuses the field. For example, "12345" passes the length check
		// but fails the digits check, and "ab cd" fails the character check because of the space.
		boolean valid = true;
		String userName = activity.userNameEdit.getText().toString().trim();
		if (StringUtil.isEmpty(userName)) {
			Toast.makeText(activity, activity.getString(R.string.input_user_name), Toast.LENGTH_LONG).show();
			activity.userNameEdit.setFocusable(true);
			activity.userNameEdit.requestFocus();
			valid = false;
		} else if (userName.length() < 5) {
			Toast.makeText(activity, activity.getString(R.string.register_username_counterror), Toast.LENGTH_LONG).show();
			activity.userNameEdit.setFocusable(true);
			activity.userNameEdit.requestFocus();
			valid = false;
		} else if (Pattern.compile("[0-9]*").matcher(userName).matches()) {
			Toast.makeText(activity, activity.getString(R.string.register_username_numbererror), Toast.LENGTH_LONG).show();
			activity.userNameEdit.setFocusable(true);
			activity.userNameEdit.requestFocus();
			valid = false;
		} else if (!Pattern.compile("[\\u4E00-\\u9FA5\\w._@]*").matcher(userName).matches()) {
			Toast.makeText(activity, activity.getString(R.string.register_username_stringerror), Toast.LENGTH_LONG).show();
			activity.userNameEdit.setFocusable(true);
			activity.userNameEdit.requestFocus();
			valid = false;
		}
		if (valid) {
			// Kept in a field so handleResponse can dismiss it when the reply arrives.
			activity.progressDialog = LoadingDialog.showProgressDialog(activity,
					"" + activity.getString(R.string.wlan_password_resetting), false, false);
			// When DataManager has no user id, a fixed id is set before the request.
			if (DataManager.getUserId() == null) {
				CM_Utility.setUserId("00000");
			}
			CM_Utility.setUserName(userName);
			// 168 is the id handleResponse checks to read the question.
			CM_Utility.submitRequest(168, "", RequestType.NON_MOBILE_USER_RETRIEVE_PASSWORD);
		}
	}

	/**
	 * The dialog is dismissed first in every case. The result is false only when the code is null
	 * or "-1", and those cases show a send-error toast. "7071" opens an error dialog unless one is
	 * showing, "-2" and "7155" toast, and "0" on request 168 opens the question screen.
	 */
	public final boolean handleResponse(int requestID) {
		boolean result = false;
		if(progressDialog != null){
			progressDialog.dismiss() ;
			progressDialog = null ;
		}
		String code = CM_Utility.getResultCode(requestID);
		
		if (code != null && code.equalsIgnoreCase("7071")) {
			if (!ErrorDialogHelper.isShowing(this)) {
				ErrorDialogHelper errorDialog = new ErrorDialogHelper(this);
				errorDialog.show(code, new PasswordErrorCallback(this));
			}

			result = true;
		} else if (code != null && !code.equalsIgnoreCase("-1")) {
			if (code.equals("-2")) {
				Toast.makeText(this, CM_Utility.getErrorMessage(code), Toast.LENGTH_SHORT).show();
				result = true;
			} else {
				if (requestID == 168) {
					if (code.equals("0")) {
						Intent intent = new Intent(this,
								PasswordSecurityQuestionValidate.class);

						Response rsp = CM_Utility
								.getResponse(168);
						// Stays empty when the response or the question list is null.
						String questionDesc = "";
						if (rsp != null) {
							ArrayList questionList = rsp
									.getNodes("Response.GetMySecurityQuestionRsp.question");
							if (questionList != null) {
								// Only the first question node is used.
								ResponseNode questionDescNode = (ResponseNode) questionList
										.get(0);
								if (questionDescNode != null) {
									questionDesc = questionDescNode.getValue();
								}
							}
						}

						// The question text is passed under the key "question".
						intent.putExtra("question", questionDesc);
						startActivity(intent);
						
					} else if (code.equals("7155")) {
						Toast.makeText(this, CM_Utility.getErrorMessage(code), Toast.LENGTH_LONG).show();
						return true;
					}
				}

				result = true;
			}
		} else {
			Toast.makeText(this, R.string.sendRequest_Error, Toast.LENGTH_LONG)
					.show();
		}

		return result;
	}
	
	
	public final int getState(){
		return state;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Every back event, on both down and up, restores the user name cached in onCreate.
			CM_Utility.setUserName(cachedAccount);
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		NLog.d("NonMobileUserRetrievePassword", "onCreate");
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.protect_back_code);
		// An older screen that is still open is finished, so only the newest instance stays
		// registered.
		if (NonMobileUserRetrievePassword.instance != null
				&& NonMobileUserRetrievePassword.instance != this) {
			NonMobileUserRetrievePassword.instance.finish();
			NonMobileUserRetrievePassword.instance = null;
		}
		
		NLog.d("NonMobileUserRetrievePassword", "initData");
		NonMobileUserRetrievePassword.instance = this;
		state = 1;

		// Captured before any retrievePassword call can change it.
		cachedAccount = CM_Utility.getUserName();
		
		NLog.d("NonMobileUserRetrievePassword", "initView");
		userNameEdit = (EditText) findViewById(R.id.user_name_edittext);

		confirmButton = (Button) findViewById(R.id.confirm_button);
		confirmButton.setOnClickListener(new ConfirmClickListener(this));
	}

	@Override
	public void onDestroy() {
		NLog.d("NonMobileUserRetrievePassword", "onDestroy");
		// Cleared only if it still points here, since a newer screen may already have replaced it.
		if (instance == this) {
			instance = null;
		}
		userNameEdit = null ;
		confirmButton = null ;
		// Dismissed in case the screen closes while the request is still pending.
		if(progressDialog != null){
			progressDialog.dismiss() ;
		}
		progressDialog = null ;
		state = 0;
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		NLog.d("NonMobileUserRetrievePassword", "onResume");
		super.onResume();
	}
}
