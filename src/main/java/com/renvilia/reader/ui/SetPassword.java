/*
 * Screen where the user enters a new password and confirms it, using an 'answer' extra from the
 * launching screen. submitNewPassword checks both fields, stores the password in CM_Utility, shows
 * a progress dialog and sends request 95 with the stored password and the answer. handleResponse
 * later dismisses the dialog and reports the result. On success it closes this screen and any open
 * password-recovery screens. One live instance is kept in a static field, which other code can
 * read through getInstance.
 */
package com.renvilia.reader.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.RequestBuilder;
import com.renvilia.reader.midlayer.RequestType;
import com.renvilia.reader.ui.common.StringUtil;

public class SetPassword extends ScreenManager {
	/**
	 * The live screen. onCreate finishes any older one, and onDestroy clears this field only while
	 * it still points here, so a newer instance is not lost.
	 */
	private static SetPassword instance = null;
	/**
	 * Shown while the request runs; both handleResponse and onDestroy dismiss it and null it.
	 */
	Dialog progressDialog = null;
	private final static int MODIFY_PASSWORD = 1;
	/**
	 * MODIFY_PASSWORD after onCreate and 0 after onDestroy; getMode returns it.
	 */
	private int mode = 0;
	/** 输入新密码编辑框 */
	EditText newPasswordEdit = null;
	/** 输入确认密码编辑框 */
	EditText confirmPasswordEdit = null;
	private Button confirmButton = null;
	private TextView titleView = null;
	/**
	 * Read from the 'answer' extra in onCreate and sent with the request.
	 */
	String answer = "";

	public static SetPassword getInstance() {
		return instance;
	}

	/** Validates both inputs and sends the set-password request. */
	static void submitNewPassword(SetPassword password) {
		// Checks stop at the first failure, so only one toast appears and focus moves to the field
		// at fault. Both inputs are trimmed, so " abc " counts as 3 characters and fails the
		// minimum of 4.
		boolean valid = true;
		String newPassword = password.newPasswordEdit.getText().toString().trim();
		String confirmPassword = password.confirmPasswordEdit.getText().toString().trim();
		if (StringUtil.isEmpty(newPassword)) {
			Toast.makeText(password, password.getString(R.string.toast_input_new_password),
					Toast.LENGTH_LONG).show();
			password.newPasswordEdit.setFocusable(true);
			password.newPasswordEdit.requestFocus();
			valid = false;
		} else if (newPassword.length() < 4) {
			Toast.makeText(password,
					password.getString(R.string.wlan_error_message_password_length_less_than_four),
					Toast.LENGTH_LONG).show();
			password.newPasswordEdit.setFocusable(true);
			password.newPasswordEdit.requestFocus();
			valid = false;
		} else if (StringUtil.isEmpty(confirmPassword)) {
			Toast.makeText(password, password.getString(R.string.toast_input_confirm_password),
					Toast.LENGTH_LONG).show();
			password.confirmPasswordEdit.setFocusable(true);
			password.confirmPasswordEdit.requestFocus();
			valid = false;
		} else if (confirmPassword.length() < 4) {
			Toast.makeText(password,
					password.getString(R.string.wlan_error_message_password_length_less_than_four),
					Toast.LENGTH_LONG).show();
			password.confirmPasswordEdit.setFocusable(true);
			password.confirmPasswordEdit.requestFocus();
			valid = false;
		} else if (!newPassword.equals(confirmPassword)) {
			Toast.makeText(password, password.getString(R.string.toast_password_not_consistent),
					Toast.LENGTH_LONG).show();
			valid = false;
		}
		if (valid) {
			CM_Utility.setPassword(newPassword);
			// The request carries the value read back from CM_Utility, not the local string.
			String storedPassword = CM_Utility.getPassword();
			password.progressDialog = DialogUtil.showProgressDialog(password,
					"" + password.getString(R.string.wlan_password_resetting), false, false);
			RequestBuilder.getInstance();
			// 95 is the same code handleResponse checks to recognise this reply.
			CM_Utility.sendRequest(95, RequestBuilder.buildSetPasswordRequest(null, storedPassword, password.answer),
					RequestType.SET_PASSWORD);
		}
	}

	/**
	 * Returns false only when the result code is null or -1, after a generic send-error toast;
	 * every other case counts as handled.
	 */
	public final boolean handleResponse(int errorCode) {
		boolean handled = true;
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		String errorInfo = CM_Utility.getResultCode(errorCode);
		// Result 7071 opens the error dialog with a VerifyCallback, but not while one is already
		// showing for this screen.
		if (errorInfo != null && errorInfo.equalsIgnoreCase("7071")) {
			if (!(ErrorDialogHelper.isShowing(this))) {
				new ErrorDialogHelper(this).show(errorInfo, new VerifyCallback(this));
			}
		} else {
			if (errorInfo == null || errorInfo.equalsIgnoreCase("-1")) {
				Toast.makeText(this, R.string.sendRequest_Error,
						Toast.LENGTH_LONG).show();
				handled = false;
			} else if (errorInfo.equals("-2")) {
				Toast.makeText(this, CM_Utility.getErrorMessage(errorInfo),
						Toast.LENGTH_SHORT).show();
			} else if (errorCode == 95) {
				if (errorInfo.equals("0")) {
					Toast.makeText(this,
							getString(R.string.toast_password_modify_success),
							Toast.LENGTH_LONG).show();
					// On success this screen and any open recovery or security-question screens
					// are finished, so the user leaves the whole password-recovery path.
					this.finish();
					if (MobileUserRetrievePassword.getInstance() != null) {
						MobileUserRetrievePassword.getInstance().finish();
					}
					if (NonMobileUserRetrievePassword.getInstance() != null) {
						NonMobileUserRetrievePassword.getInstance().finish();
					}
					if (PasswordSecurityQuestionValidate.getInstance() != null) {
						PasswordSecurityQuestionValidate.getInstance().finish();
					}
				} else {
					Toast.makeText(this, R.string.personal_modify_password_failed, Toast.LENGTH_LONG).show();
				}
			}

		}
		return handled;
	}

	public final int getMode() {
		return this.mode;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		NLog.i("SetPassword", "onCreate");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_code);
		// An older registered instance is finished so that only one set-password screen stays
		// open.
		if (instance != null && instance != this) {
			instance.finish();
			instance = null;
		}
		instance = this;
		mode = MODIFY_PASSWORD;

		Bundle bundle = getIntent().getExtras();
		// getExtras returns null when the intent has no extras, so this screen must be started
		// with an 'answer' extra.
		answer = bundle.getString("answer");

		titleView = (TextView) findViewById(R.id.new_code_textView);
		newPasswordEdit = (EditText) findViewById(R.id.new_code_edittext);
		confirmPasswordEdit = (EditText) findViewById(R.id.new_code_twice_edittext);
		confirmButton = (Button) findViewById(R.id.confirm_button);
		confirmButton.setOnClickListener(new ConfirmPasswordListener(this));

		String head1 = getString(R.string.new_text);
		String head2 = getString(R.string.secret);
		String head3 = getString(R.string.code);
		// The title is three resource strings joined by four spaces each.
		titleView.setText(head1 + "    " + head2 + "    " + head3);

	}

	@Override
	public void onDestroy() {
		NLog.i("SetPassword", "onDestroy");
		if (instance == this) {
			instance = null;
		}
		mode = 0;
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = null;
		newPasswordEdit = null;
		confirmPasswordEdit = null;
		confirmButton = null;
		titleView = null;

		super.onDestroy();

	}

	@Override
	protected void onResume() {
		NLog.i("SetPassword", "onResume");

		super.onResume();

	}

}
