/*
 * Handles the second step of a password reset. It takes the phone number and the new password from
 * the intent and requests an SMS verification code as soon as it is created. It runs a 30-count
 * resend countdown and listens for the SMS once a code request succeeds. After the user enters a
 * 6-digit code, it submits the new password with the session id taken from
 * VerifyCodeRequestPresenter. Both requests report back through resultHandler into handleResponse,
 * which switches on the version: 33 restarts the countdown and shows any error, and 120 handles
 * the reset outcome. The static activeInstance lets the static showErrorDialog reach whichever
 * page is current.
 */
package com.obletec.bplusc.layout;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.login.LoginHelper;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.bplusc.presenter.ResetPasswordPresenter;
import com.obletec.bplusc.presenter.VerifyCodeRequestPresenter;
import com.obletec.bplusc.reader.ui.CMDialog;
import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.view.NewEditTextWithDel;
import com.renvilia.reader.ui.R;

import java.util.HashMap;

/**
 * 找回密码验证码输入及密码修改
 */
public class GetVerifyCode4Reset extends AccountPageActivity {
	private final String tag = "GetVerifyCode4Reset";

	/** 当前实例，用于显示对话框 **/
	static GetVerifyCode4Reset activeInstance = null;
	
	/** 手机号码文本 **/
	private TextView phoneNumberText = null;
	/** 验证码输入框 **/
	NewEditTextWithDel verifyCodeEdit = null;
	/** 重新获取验证码按钮 **/
	private Button regetCodeButton = null;
	/** 确认按钮 **/
	private Button submitButton = null;
	
	/** 请求presenter **/
	AbsPresenter presenter = null;
	
	/*****************************接收数据*************************************/
	/** 手机号码 **/
	String phoneNumber = null;
	/** 密码 **/
	String password = null;
	/** 用户输入的验证码 **/
	String verifyCode = null;

	/** 倒计时timer */
	private CountDownTimer verifyCodeTimer;

	/**
	 * 请求是否已经发出过
	 */
	private boolean codeRequested = false;

	/** 读取 验证码短信 用的 receiver **/
	private BroadcastReceiver smsReceiver = new SmsReceiver(this);

	/** 其他子线程请求统一回调用消息 */
	Handler resultHandler = new VerifyCodeResultHandler(this);

	/**
	 * 处理网络响应结果
	 * 
	 * @param data
	 * @param version
	 * @return 返回数据是否有效
	 */
	public final boolean handleResponse(String data, int version) {
		// Version 0 is accepted as valid without any handling or dialog.
		if (version == 0) {
			return true;
		}
		// Null, "-1", "-2" and "7071" are shown as errors and rejected before the version switch;
		// null gets the network error text instead of a code message.
		if (data == null || data.equals("-1") || data.equalsIgnoreCase("-2")
				|| data.equalsIgnoreCase("7071")) {
			if (data == null) {
				showErrorDialog(getString(R.string.network_error_hint));
			} else {
				showErrorDialog(AppConfig.getErrorMessage(data));
			}
			return false;
		}
		switch (version) {
		case 120:
			if (data != null && !data.equals("-1")
					&& !data.equalsIgnoreCase("-2")
					&& !data.equalsIgnoreCase("7071")) {
				// On "0", the toast is shown first, then loginWithPassword signs in with the
				// password received through the intent.
				if (data.equals("0")) {
					// 成功
					Toast.makeText(this, getString(R.string.toast_password_modify_success),
								Toast.LENGTH_LONG).show();
					loginWithPassword(password);
				} else if (data.equals("7118")) { // 登录
					startLogin();
				} else if (data.equalsIgnoreCase("7110")) {
					showErrorDialog(AppConfig.getErrorMessage(data));
				} else if (data.equals("7091")) { // 短信验证码错误
					showErrorDialog(AppConfig.getErrorMessage(data));
					verifyCodeEdit.setText("");
					verifyCodeEdit.requestFocus();
	
				} else if (data.equals("4008")) { // 登录
					startLogin();
				} else if (data.equals("4015") || data.equals("4016")) {
					// 不做提示
				} else { // 出现错误
					showErrorDialog(AppConfig.getErrorMessage(data));
				}
			} else {
				if (data == null) {
					showErrorDialog(getString(R.string.network_error_hint));
				} else {
					showErrorDialog(AppConfig.getErrorMessage(data));
				}
			}	
			break;
			
		case 33:
			// The countdown restarts for every result in this branch, success or error. The SMS
			// receiver is registered only on "0".
			setCountDownActive(true);
			if (data.equalsIgnoreCase("0")) {
				registerSmsReceiver();
			} else if (data.equalsIgnoreCase("2010")) {
				this.getString(R.string.title_wrong_phonenumber);
				showErrorDialog(AppConfig.getErrorMessage(data));
			} else if (data.equalsIgnoreCase("7188")) {
				this.getString(R.string.request_error_title);
				showErrorDialog(AppConfig.getErrorMessage(data));
			} else if (data.equalsIgnoreCase("7124")) {
				showErrorDialog(AppConfig.getErrorMessage(data));
			} else {
				this.getString(R.string.request_error_title);
				showErrorDialog(AppConfig.getErrorMessage(data));
			}
			verifyCodeEdit.setText("");
			verifyCodeEdit.requestFocus();
			// Resetting the flag stops a later cancelRequest from registering the receiver again
			// and restarting the countdown.
			codeRequested = false;
			break;
		default:
			break;
		}
		
		// Every response that gets past the early checks returns true, including codes that were
		// shown as errors.
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.verify_code_for_reset);

		// Only one instance is kept: a newer page finishes the older one so that activeInstance
		// and its dialogs point here.
		if (activeInstance != null && activeInstance != this) {
			activeInstance.finish();
			activeInstance = null;
		}
		activeInstance = this;

		phoneNumberText = (TextView) findViewById(R.id.verify_number);
		verifyCodeEdit = (NewEditTextWithDel) findViewById(R.id.verify_code_edittext);
        
        regetCodeButton = (Button) findViewById(R.id.reget_code_button);
        regetCodeButton.setEnabled(false);
		regetCodeButton.setOnClickListener(new ResendClickListener(this));
        
		submitButton = (Button) findViewById(R.id.submit_button);
		submitButton.setOnClickListener(new SubmitClickListener(this));

		/** 开始接受各种消息 * */
		phoneNumber = getIntent().getStringExtra("PhoneNumber");
		password = getIntent().getStringExtra("Password");
		new StringBuilder("received strPhoneNumber = ").append(phoneNumber);
		// The "+86 " prefix is added only when a non-empty number arrived; otherwise the text view
		// keeps its layout text.
		if (null != phoneNumber && !phoneNumber.equals("")) {
			String displayNumber = "+86 " + phoneNumber; // 手机号码
			phoneNumberText.setText(displayNumber);
		}

		// Requested right away on entry. The resend button stays disabled until a result restarts
		// the countdown, or is enabled at once when the network is unavailable.
		requestVerifyCode();
	}// end onCreate

	/**
	 * 发出验证码请求
	 */
	final void requestVerifyCode() {
		// With no network, the resend button is enabled at once instead of waiting for a
		// countdown.
		if (!NetworkManager.getInstance().isNetworkAvailable()) {
			showErrorDialog(getString(R.string.network_error_hint));
			setCountDownActive(false);
		} else {
			Bundle parameter = new Bundle();
			parameter.putString("payMsisdn", phoneNumber);
			// The code request sends type "8", while submitNewPassword sends type "0". The number
			// goes both in the body and in the x-obletec-msisdn header.
			parameter.putString("verifyCodeType", "8");
			// 构造头域参数
			HashMap<String, String> hesders = new HashMap<String, String>();
			hesders.put("x-obletec-msisdn", phoneNumber);
			parameter.putSerializable("hesders", hesders);

			new StringBuilder("payMsisdn: ").append(phoneNumber)
					.append(", verifyCodeType: 8, x-obletec-msisdn: ").append(phoneNumber);
			// The new presenter posts its result to resultHandler, which ends up in
			// handleResponse.
			presenter = new VerifyCodeRequestPresenter(resultHandler);
			presenter.sendRequest(parameter);
			showLoadingDialog();
			// Marks a code request as outstanding; cancelRequest reads this flag if the loading
			// dialog is cancelled.
			codeRequested = true;
		}
	}

	/**
	 * 检查验证码输入有效性
	 * 
	 * @return 是否通过有效性检查
	 */
	final boolean checkVerifyCodeInput() {
		// The trimmed text is stored in verifyCode, which submitNewPassword sends later, so this
		// check must run before submitNewPassword.
		verifyCode = verifyCodeEdit.getText().toString().trim();
		if (verifyCode != null && !verifyCode.equals("")) {
			// Only exactly six characters pass; for example, "12345" fails, while " 123456 "
			// passes after trimming.
			if (verifyCode.length() != 6) {
				showErrorDialog(getString(R.string.register_wrong_code));
				return false;
			}
			return true;
		}
		showErrorDialog(getString(R.string.verify_code_empty));
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// The static is cleared only if it still points here, because a newer instance may already
		// have replaced it.
		if (activeInstance == this) {
			activeInstance = null;
		}
		// Cancelling the timer stops further ticks from updating this page's button after it is
		// destroyed.
		if (verifyCodeTimer != null) {
			verifyCodeTimer.cancel();
			verifyCodeTimer = null;
		}
		verifyCodeEdit = null;
		submitButton = null;
		if (presenter != null) {
			presenter.destroy();
			presenter = null;
		}
		try {
			// unregisterReceiver throws IllegalArgumentException when the receiver was never
			// registered, which happens when no code request succeeded, so the exception is
			// caught.
			unregisterReceiver(smsReceiver);
		} catch (IllegalArgumentException ie) {
			ie.toString();
		}
        resultHandler = null;
		super.onDestroy();
	}

	/** 显示倒数计时 */
	void showCountDown(int countDownLeft) {
		String countDownText = String.format(
				getString(R.string.get_verifiy_code_count_down), countDownLeft);
		SpannableString buttonText = new SpannableString(countDownText);
		int color = getResources().getColor(R.color.register_warning_color);
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);

		// The colour span starts at index 3 and covers one character below 10 and two otherwise,
		// for example 30 gives [3,5) and 9 gives [3,4). This assumes the formatted text puts the
		// number at index 3.
		buttonText.setSpan(colorSpan, 3, countDownLeft < 10 ? 4 : 5,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		regetCodeButton.setText(buttonText);
	}

	/** 设置倒计时完成与否 */
	void setCountDownActive(boolean isCounting) {
		if (isCounting) {
			regetCodeButton.setEnabled(false);
			// The button is disabled and shows 30 before the timer starts, so the label is correct
			// before the first tick.
			showCountDown(30); // 显示倒数计时
			// Any running timer is cancelled first so that two timers never update the button at
			// once.
			if (verifyCodeTimer != null) {
				verifyCodeTimer.cancel();
				verifyCodeTimer = null;
			}

			verifyCodeTimer = new CountDownTimerImpl(this).start();
			new StringBuilder("verifyCodeTimer = ").append(verifyCodeTimer.toString());

		} else {
			// Stopping the countdown re-enables resend and restores the plain label.
			regetCodeButton.setEnabled(true);
			regetCodeButton.setText(getString(R.string.get_verifiy_code_button));
		}
	}

	/** 在修改密码成功后调用 */
	@Override
	protected final void onLoginResult(boolean autoLogin) {
		// Only a true autoLogin closes the page; otherwise it stays open.
		if (autoLogin) {
			finish();
		}
	}

	/** 注册短信监听器 */
	private void registerSmsReceiver() {
		IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		// A priority of 1000 places this receiver high in the ordered delivery of the SMS
		// broadcast.
		intentFilter.setPriority(1000);
		registerReceiver(smsReceiver, intentFilter);
	}

	@Override
	protected final void cancelRequest() {
		if (presenter != null) {
			presenter.destroy();
			presenter = null;
		}
		
		// 验证码已请求过时，重新注册短信监听并恢复倒计时
		if (codeRequested) {
			registerSmsReceiver();
			setCountDownActive(true);
			codeRequested = false;
		}
	}

	/** 显示错误提示 */
	static void showErrorDialog(String message) {
		// activeInstance has to be non-null when this runs, because the dialog and the padding are
		// both built from it.
		CMDialog errorDialog = new CMDialog(activeInstance, 0);
		errorDialog.setMessageText(message);
		errorDialog.applyStyle();
		float textleft = activeInstance.getResources().getDimension(
				R.dimen.cmreader_dialog_text_padding);
		int textPadding = (int) textleft;
		errorDialog.setMessagePadding(textPadding, textPadding, textPadding, textPadding);
		int returnCommandId = R.string.button_confirm;
		errorDialog.setConfirmButton(returnCommandId, new DialogDismissListener(errorDialog));
		errorDialog.show();
	}

	/**
	 * 提交新密码的修改请求
	 */
	final void submitNewPassword() {
		if (!NetworkManager.getInstance().isNetworkAvailable()) {
			showErrorDialog(getString(R.string.network_error_hint));
		} else {
			LoginHelper.prepare(this);
			// prepare is called with this activity before the password is encrypted, and only the
			// encrypted form is sent.
			String encryptedPassword = LoginHelper.encryptPassword(password);
			Bundle parameter = new Bundle();
			parameter.putString("password", encryptedPassword);
			parameter.putString("verifyCode", verifyCode);
			parameter.putString("verifyCodeType", "0");
			// The session id is read from VerifyCodeRequestPresenter's static state rather than
			// from this activity.
			parameter.putString("sessionId", VerifyCodeRequestPresenter.getSessionId());
			// 构造头域参数
			HashMap<String, String> hesders = new HashMap<String, String>();
			hesders.put("x-obletec-msisdn", phoneNumber);
			parameter.putSerializable("hesders", hesders);

			new StringBuilder("x-obletec-msisdn: ").append(phoneNumber)
					.append(", verifyCodeType: ").append(verifyCode);
			// Results arrive through the same resultHandler as the code request.
			presenter = new ResetPasswordPresenter(resultHandler);
			presenter.sendRequest(parameter);
			showLoadingDialog();
		}
	}

	/**
	 * Logs in with the phone number and the new password; the outcome comes back as
	 * onLoginResult. A login page that is showing gets them instead.
	 */
	private void loginWithPassword(String newPassword) {
		if (AccountPageActivity.isLoginActivityShow()) {
			android.content.Intent intent = new android.content.Intent();
			intent.putExtra("AccountName", phoneNumber);
			intent.putExtra("Password", newPassword);
			setResult(android.app.Activity.RESULT_OK, intent);
			finish();
			return;
		}
		showLoadingDialog();
		com.obletec.bplusc.login.LoginHelper.login(phoneNumber, newPassword, new PhoneLoginHandler());
	}
}
