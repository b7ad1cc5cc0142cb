/*
 * Shows the signed-in account number, decides whether and how to offer a password row, and offers
 * sign-out. onCreate binds the rows, hides the password row unless LoginHelper4 reports login type
 * 3, and registers a broadcast receiver. onResume reloads the account number and reruns
 * updateResetPasswordVisibility, which also sets isPhoneAccount. onClick reads that flag to choose
 * between starting a login flow and opening WlanModifyPassword. Touches are dropped while isPaused
 * is set, and onDestroy releases the views and unregisters the receiver registered in onCreate.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.utils.sms.DeviceInfo;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.login.AccountUpdater;
import com.obletec.bplusc.login.LoginController;
import com.obletec.bplusc.login.LoginHelper4;
import com.obletec.bplusc.reader.recentlyread.WlanModifyPassword;
import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.utils.ActivityUtil.ReaderSettings;
import com.obletec.utils.ActivityUtil.UserAccount;
import com.obletec.utils.text.StringUtils2;
import com.renvilia.reader.ui.R;

import java.util.regex.Pattern;

public class AccountSecurityActivity extends SupportActivity implements
		View.OnClickListener {

	/**
	 * Static handle set in onCreate and cleared in onDestroy only while it still points at this
	 * instance.
	 */
	private static AccountSecurityActivity instance;
	private RelativeLayout accountNumLayout;
	private RelativeLayout resetPasswordLayout;
	private TextView accountNumText;
	private TextView resetPasswordText;
	private RelativeLayout extraLayout;
	private TextView extraText;
	private TextView hintText;
	private Button secondAccountUpdateButton;
	private RelativeLayout logOutLayout;
	private Drawable backgroundDrawable;
	private AccountUpdater accountUpdater;
	/**
	 * Request code handed to accountUpdater.update when the update button is clicked.
	 */
	private int updateRequestCode = 100;
	private String accountNum;
	/**
	 * Checked against account numbers that did not match the phone pattern; for example
	 * "a.b@x-y.com" matches as "a", ".b", "@", "x", "-y", ".com".
	 */
	private String emailPattern = "^\\w+((-\\w+)|(\\.\\w+))*\\@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$";
	private boolean isPhoneAccount = false;
	/**
	 * Starts true, so touches that arrive before the first onResume are ignored.
	 */
	private boolean isPaused = true;
	private BroadcastReceiver authReceiver = new AccountSecurityReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		this.setContentView(R.layout.account_security_activity_layout);

		accountNumLayout = (RelativeLayout) findViewById(R.id.account_num_layout);
		resetPasswordLayout = (RelativeLayout) findViewById(R.id.reset_password_layout);
		resetPasswordLayout.setOnClickListener(this);

		// 仅登录类型为3时显示修改密码的布局
		LoginHelper4.init();

		// updateResetPasswordVisibility sets this row's visibility again on every branch when
		// onResume runs, so this hiding lasts only until then, or stays if that call throws.
		if (LoginHelper4.getLoginType() != 3) {
			resetPasswordLayout.setVisibility(View.GONE);
		}
		resetPasswordText = (TextView) findViewById(R.id.resetting_password_text);

		logOutLayout = (RelativeLayout) findViewById(R.id.log_out_layout);
		logOutLayout.setOnClickListener(this);

		accountNumText = (TextView) findViewById(R.id.account_num_text);

		accountUpdater = new AccountUpdater(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("AUTHENTICATE_SUCCESScom.ophone.reader.ui");
		// Registered for one action only; onDestroy unregisters it, so each onCreate is paired
		// with exactly one unregister.
		registerReceiver(authReceiver, filter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		isPaused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPaused = false;
		// Pattern.matcher throws NullPointerException on a null account number, and the catch lets
		// resume finish with the old text.
		try {
			this.accountNum = UserAccount.getAccountNumber();
			this.accountNumText.setText(this.accountNum);
			updateResetPasswordVisibility();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Returning false drops the event, so no view reacts while the activity is paused.
		return isPaused ? false : super.dispatchTouchEvent(event);
	}

	/** A sign-in state broadcast: the reset-password row follows the account now signed in. */
	final void onBroadcastReceived() {
		updateResetPasswordVisibility();
	}

	/**
	 * Shows the row as a find-password entry for phone-style numbers. For example, "13800000000"
	 * matches as "13", "8" and eight more digits, eleven in all, while "154" followed by eight
	 * digits fails because the third digit may not be 4. Non-phone accounts get a modify-password
	 * entry only when ReaderSettings reports type 3. The hidden branches return or fall through
	 * without touching isPhoneAccount.
	 */
	final void updateResetPasswordVisibility() {
		this.accountNum = UserAccount.getAccountNumber();

		if (Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0-2,5-9]))\\d{8}$")
				.matcher(this.accountNum).matches()) {
			// 手机号账号显示找回密码
			this.resetPasswordLayout.setVisibility(View.VISIBLE);
			this.resetPasswordText.setText(this.getResources().getString(
					com.obletec.web.R.string.look_for_password));
			isPhoneAccount = true;
		} else if (ReaderSettings.getAccountType() == 3) {
			if (Pattern.compile(emailPattern).matcher(this.accountNum)
					.matches()) {
				if (ReaderSettings.getAccountType() == 5) {
					this.resetPasswordLayout.setVisibility(View.GONE);
					return;
				}
			} else {
				// A non-email account number is hidden when an email is bound but StringUtils2
				// rejects that bound address.
				if (UserAccount.isEmailBound()
						&& !StringUtils2.isEmailValid(UserAccount.getEmail())) {
					this.resetPasswordLayout.setVisibility(View.GONE);
					return;
				}
			}
			this.resetPasswordLayout.setVisibility(View.VISIBLE);
			this.resetPasswordText.setText(this.getResources().getString(
					com.obletec.web.R.string.password_modify_title));
			isPhoneAccount = false;
		} else {
			this.resetPasswordLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.second_account_num_update:
			if (accountUpdater != null) {
				accountUpdater.update(updateRequestCode);
			}
			break;

		case R.id.reset_password_layout:
			// Reflects the last updateResetPasswordVisibility run, which happens on each resume
			// and broadcast.
			if (isPhoneAccount == true) {
				LoginController.getInstance().startLogin(this);
			} else {
				Intent intent = new Intent(this, WlanModifyPassword.class);
				startActivity(intent);
			}
			break;

		case R.id.log_out_layout:
			// The controller's fields are all filled in before logout() is called.
			LoginController.getInstance().isLoggingOut = true;
			LoginController.getInstance().deviceInfo = DeviceInfo
					.getDeviceId();
			LoginController.getInstance().accountNum = UserAccount
					.getAccountNumber();
			LoginController.getInstance().logout();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	protected void onNewIntent(Intent data) {
		data.getIntExtra("intent_key_request_code", 0);
		final byte[] photoArray = data
				.getByteArrayExtra("intent_key_photo_array");
		new StringBuilder().append(photoArray);
		super.onNewIntent(data);
	}

	@Override
	protected void onDestroy() {
		// Each layout is emptied and stripped of its background before the reference is dropped.
		if (this.accountNumLayout != null) {
			this.accountNumLayout.removeAllViews();
			this.accountNumLayout.setBackgroundDrawable(null);
			this.accountNumLayout = null;
		}
		if (this.resetPasswordLayout != null) {
			this.resetPasswordLayout.removeAllViews();
			this.resetPasswordLayout.setBackgroundDrawable(null);
			this.resetPasswordLayout = null;
		}
		if (this.extraLayout != null) {
			this.extraLayout.removeAllViews();
			this.extraLayout.setBackgroundDrawable(null);
			this.extraLayout = null;
		}
		if (this.accountNumText != null) {
			this.accountNumText = null;
		}
		if (this.resetPasswordText != null) {
			this.resetPasswordText = null;
		}
		if (this.extraText != null) {
			this.extraText = null;
		}
		if (this.hintText != null) {
			this.hintText = null;
		}
		if (this.secondAccountUpdateButton != null) {
			this.secondAccountUpdateButton.setBackgroundDrawable(null);
			this.secondAccountUpdateButton = null;
		}
		this.backgroundDrawable = null;
		// A newer instance may already have replaced the static handle, so it is cleared only when
		// it still refers to this one.
		if (instance == this) {
			instance = null;
		}
		// Nulling after unregistering keeps a second pass from unregistering again, which Android
		// rejects with IllegalArgumentException.
		if (authReceiver != null) {
			unregisterReceiver(authReceiver);
			authReceiver = null;
		}
		super.onDestroy();
	}

}
