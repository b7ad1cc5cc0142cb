/*
 * Shows the masked original phone number, requests an SMS code for it and submits the typed code
 * through the MiguAuthApi built by MiguAuthFactory. Replies arrive in listener objects that reach
 * back into this activity through the public static accessors. handleVerifyResult turns a
 * verification reply into a message for VerifyHandler: what 20 on success, 21 or 22 on failure. It
 * also records the attempt with UemUtils.actionAuth, from requestTime to now. On RESULT_OK for
 * request code 100 with a valid 'newbindphone' extra, that number becomes this activity's result;
 * the timer, queued handler messages and error dialog are released in onDestroy.
 */
package com.cmcc.migusso.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cmcc.migusso.sdk.auth.MiguAuthApi;
import com.cmcc.migusso.sdk.auth.MiguAuthFactory;
import com.cmcc.migusso.sdk.view.CircleButton;
import com.cmcc.migusso.sdk.view.ClearEditText;
import com.cmcc.migusso.sdk.view.TitleBar;
import com.cmcc.migusso.ssoutil.EncUtil;
import com.cmcc.migusso.ssoutil.UemUtils;
import com.cmcc.util.LogUtil;
import com.cmcc.util.ResourceUtil;

import java.util.Timer;

import app.pay.internal.MessageDialog2;
import app.pay.internal.ResultJsonBuilder;
import app.pay.internal.SmsLimitDialog;
import app.pay.internal.VerifyOldPhoneSendListener;
import app.pay.internal.VerifyOldPhoneTokenListener;
import app.pay.internal.EditTouchListener;
import app.pay.internal.PhoneTextWatcher;
import app.pay.internal.TitleBarListener;
import app.pay.internal.VerifyHandler;

import org.json.JSONObject;

/**
 * 换绑时验证原手机号页面
 */
public class VerifyOldPhoneActivity extends AbstractSsoBaseActivity {
	
	private TitleBar titleBar;
	private TextView phoneNumText;// 手机号码
	private ClearEditText phoneEdit;// 验证码输入框
	private CircleButton submitButton;// 下一步
	private CircleButton getSmsButton;// 获取验证码

	/**
	 * Set and read only through setSmsTimer and getSmsTimer in this class; cancelled and cleared
	 * in onDestroy.
	 */
	private Timer smsTimer;
	private String oldPhone; // 原手机号
	private String verifyCode;// 验证码

	private MiguAuthApi authApi;

	/**
	 * Taken when the submit button is pressed and passed as the start time to every
	 * UemUtils.actionAuth call for that attempt, including those made later in handleVerifyResult.
	 */
	private long requestTime;

	/**
	 * Read and written only through isSending and setSending.
	 */
	private boolean sending = false;

	/**
	 * Start value of the SMS countdown; countdown begins equal to it (60) and changes only through
	 * setCountdown and decrementCountdown.
	 */
	private int totalCountdown = 60;
	private int countdown = totalCountdown;

	/**
	 * Created in initData; the null checks in handleVerifyResult guard calls that could arrive
	 * before that.
	 */
	private VerifyHandler handler = null;
	private MessageDialog2 errorDialog = null;//错误提示框
	private SmsLimitDialog confirmDialog = null;//提示框

	/**
	 * Static setters and getters like this one let classes outside the activity read and change
	 * its private fields; each setter returns the value it stored.
	 */
	public static int setCountdown(VerifyOldPhoneActivity activity, int countdown) {
		activity.countdown = countdown;
		return countdown;
	}

	public static String getErrorMessage(int resultCode, JSONObject result) {
		return buildErrorMessage(resultCode, result);
	}

	public static Timer setSmsTimer(VerifyOldPhoneActivity activity, Timer timer) {
		activity.smsTimer = timer;
		return timer;
	}

	// 根据错误码选择提示方式
	public static void handleError(VerifyOldPhoneActivity activity, VerifyOldPhoneActivity target, int resultCode,
			String message) {
		// Codes 103103, 103106, 103108 and 103109 only show a message on activity. 103510 opens an
		// SmsLimitDialog on target with the message, and 103511 opens one without a message. Any
		// other code builds a MessageDialog2 from activity's context and stores it on target,
		// where onDestroy can dismiss it.
		switch (resultCode) {
		case 103103:
			activity.showMessage(message);
			break;
		case 103106:
			activity.showMessage(message);
			break;
		case 103108:
		case 103109:
			activity.showMessage(message);
			break;
		case 103510:
			target.confirmDialog = new SmsLimitDialog(target, message);
			target.confirmDialog.show();
			break;
		case 103511:
			target.confirmDialog = new SmsLimitDialog(target, null);
			target.confirmDialog.show();
			break;
		default:
			target.errorDialog = new MessageDialog2(activity.context, message);
			target.errorDialog.show();
			break;
		}
	}

	// 处理验证原手机号的结果，并通知Handler更新界面
	public static void handleVerifyResult(VerifyOldPhoneActivity activity, JSONObject result) {
		// A null reply counts as a failure: message 21 with no text, and a FAIL record with an
		// empty description.
		if (result == null) {
			Message message = Message.obtain();
			message.what = 21;
			if (activity.handler != null) {
				activity.handler.sendMessage(message);
			}
			UemUtils.actionAuth(activity.context, activity.oldPhone, activity.requestTime, System.currentTimeMillis(),
					UemUtils.SMSResult.FAIL, UemUtils.ResultCode.FAIL, "");
		} else {
			int resultCode = result.optInt("resultCode", -1);
			// 102220, 102221, 102222 and 102102 give message 21 with text, and 102000 gives
			// message 20 plus a SUCCESS record. Every other code gives message 22 with the code in
			// arg1; that includes -1, which optInt returns when resultCode is absent.
			if (resultCode != 102220 && resultCode != 102221 && resultCode != 102222 && resultCode != 102102) {
				if (resultCode != 102000) {
					Message message = Message.obtain();
					message.what = 22;
					message.arg1 = resultCode;
					// The same text is logged through String.valueOf, so a null message is
					// recorded as the text "null".
					message.obj = buildErrorMessage(resultCode, result);
					if (activity.handler != null) {
						activity.handler.sendMessage(message);
					}
					UemUtils.actionAuth(activity.context, activity.oldPhone, activity.requestTime,
							System.currentTimeMillis(), UemUtils.SMSResult.FAIL, UemUtils.ResultCode.FAIL,
							String.valueOf(message.obj));
				} else {
					Message message = Message.obtain();
					message.what = 20;
					if (activity.handler != null) {
						activity.handler.sendMessage(message);
					}
					UemUtils.actionAuth(activity.context, activity.oldPhone, activity.requestTime,
							System.currentTimeMillis(), UemUtils.SMSResult.SUCCESS, UemUtils.ResultCode.SUCCESS, "");
				}
			} else {
				Message message = Message.obtain();
				message.what = 21;
				message.obj = buildErrorMessage(resultCode, result);
				if (activity.handler != null) {
					activity.handler.sendMessage(message);
				}
				UemUtils.actionAuth(activity.context, activity.oldPhone, activity.requestTime,
						System.currentTimeMillis(), UemUtils.SMSResult.FAIL, UemUtils.ResultCode.FAIL,
						String.valueOf(message.obj));
			}
		}
	}

	public static boolean isSending(VerifyOldPhoneActivity activity) {
		return activity.sending;
	}

	public static boolean setSending(VerifyOldPhoneActivity activity, boolean sending) {
		activity.sending = sending;
		return sending;
	}

	public static CircleButton getSubmitButton(VerifyOldPhoneActivity activity) {
		return activity.submitButton;
	}

	/**
	 * Two codes map to fixed texts; any other code uses the reply's resultString, for which
	 * optString gives a non-null default when the key is absent. With a null reply and some other
	 * code the result is null.
	 */
	private static String buildErrorMessage(int resultCode, JSONObject result) {
		String message = null;
		switch (resultCode) {
		case 103103:
			message = "   手机号码未注册";
			break;
		case 103106:
			message = "请输入正确的手机号码";
			break;
		default:
			if (result != null) {
				message = result.optString("resultString");
			}
			break;
		}
		return message;
	}

	public static int getCountdown(VerifyOldPhoneActivity activity) {
		return activity.countdown;
	}

	public static CircleButton getSmsCodeButton(VerifyOldPhoneActivity activity) {
		return activity.getSmsButton;
	}

	/**
	 * Post-decrement returns the value before the change, so with countdown at 60 the call returns
	 * 60 and leaves 59.
	 */
	public static int decrementCountdown(VerifyOldPhoneActivity activity) {
		return activity.countdown--;
	}

	public static Timer getSmsTimer(VerifyOldPhoneActivity activity) {
		return activity.smsTimer;
	}

	public static int getTotalCountdown(VerifyOldPhoneActivity activity) {
		return activity.totalCountdown;
	}

	public static String getOldPhone(VerifyOldPhoneActivity activity) {
		return activity.oldPhone;
	}

	public static VerifyHandler getHandler(VerifyOldPhoneActivity activity) {
		return activity.handler;
	}

	/**
	 * Called from onCreate before any view is looked up. Copies appId and accountName from the
	 * shared ResultJsonBuilder, creates the API and the handler, and reads the original number
	 * from the 'msisdn' extra, which may be null.
	 */
	@Override
	protected final void initData() {
		appId = ResultJsonBuilder.getInstance().appId;
		accountName = ResultJsonBuilder.getInstance().accountName;
		authApi = MiguAuthFactory.createMiguApi(this);
		handler = new VerifyHandler(this);
		// 输入原手机号进入，参数为手机号
		oldPhone = getIntent().getStringExtra("msisdn");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acts only on RESULT_OK with request code 100, and only while the activity is not
		// finishing. The activity then finishes whether or not the returned number passes the
		// checks; a result carrying 'newbindphone' is set only when the number is non-empty and
		// EncUtil.isRightPhoneNum accepts it. super is called in every case.
		switch (resultCode) {
		case RESULT_OK: {

			switch (requestCode) {
			case 100: {
				if (!isFinishing()) {
					String newBindPhone = "";
					if (data != null) {
						newBindPhone = data.getStringExtra("newbindphone");
					}
					if (!TextUtils.isEmpty(newBindPhone) && EncUtil.isRightPhoneNum(newBindPhone)) {
						Intent intent = new Intent();
						intent.putExtra("newbindphone", newBindPhone);
						setResult(RESULT_OK, intent);
					}
					this.finish();
				}
				break;
			}
			default:
				break;
			}

			break;
		}
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Both buttons share this listener and are told apart by resource ids looked up by name at
		// click time.
		if (id == ResourceUtil.getId(context, "sso_change_phone_getSmsBt")) {
			if (EncUtil.isEmpty(oldPhone)) {
				showMessage("原手机号码格式不正确");
			} else if(!EncUtil.isRightPhoneNum(oldPhone)){
				showMessage("原手机号码格式不正确");
			} else {
				if (authApi == null) {
					LogUtil.error("VerifyOldPhoneActivity", "mAuthnHelp is null");
					return;
				}
				// Disabled before the request, so repeated taps cannot send several code requests
				// while one is pending.
				getSmsButton.setEnabled(false);
				authApi.getSmsCode(appId, accountName, oldPhone, "7", new VerifyOldPhoneSendListener(VerifyOldPhoneActivity.this));
			}
		} else if (id == ResourceUtil.getId(context, "sso_change_phone_Bt")) {// 提交验证码按钮
			// Taken before validation, so the failure records below also carry the press time as
			// their start.
			requestTime = System.currentTimeMillis();
			verifyCode = phoneEdit.getText().toString();
			if (EncUtil.isEmpty(oldPhone)) {
				showMessage("原手机号码格式不正确");
			} else if(!EncUtil.isRightPhoneNum(oldPhone)){
				showMessage("原手机号码格式不正确");
			} else if (TextUtils.isEmpty(verifyCode)) {
				showMessage("");
				UemUtils.actionAuth(context, oldPhone, requestTime, System.currentTimeMillis(), UemUtils.SMSResult.FAIL,
						UemUtils.ResultCode.FAIL, "");
			} else if (!TextUtils.isEmpty(verifyCode) && verifyCode.length() < 6) {
				showMessage("");
				phoneEdit.requestFocus();
				UemUtils.actionAuth(context, oldPhone, requestTime, System.currentTimeMillis(), UemUtils.SMSResult.FAIL,
						UemUtils.ResultCode.FAIL, "");
			} else {
				// If authApi is null the tap does nothing; otherwise the loading view is shown and
				// VerifyOldPhoneTokenListener receives the reply.
				if (authApi != null) {
					showLoading();
					authApi.verifyOldPhone(appId, accountName, oldPhone, verifyCode, new VerifyOldPhoneTokenListener(VerifyOldPhoneActivity.this));
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(context, "sso_activity_verify_old_phone"));
		initData();

		titleBar = (TitleBar) findViewById(ResourceUtil.getId(this, "sso_Verify_bind_phone_title_bar"));
		phoneNumText = (TextView) findViewById(ResourceUtil.getId(this, "sso_change_phoneNum_Tv"));
		phoneEdit = (ClearEditText) findViewById(ResourceUtil.getId(this, "sso_change_phone_usernameEt"));
		submitButton = (CircleButton) findViewById(ResourceUtil.getId(this, "sso_change_phone_Bt"));
		getSmsButton = (CircleButton) findViewById(ResourceUtil.getId(this, "sso_change_phone_getSmsBt"));


		// Characters 3 to 6 become asterisks, so an 11-digit value such as 12345678901 shows as
		// 123****8901.
		if (!TextUtils.isEmpty(oldPhone)) {
			StringBuilder sb = new StringBuilder(oldPhone);
			sb.replace(3, 7, "****");
			phoneNumText.setText(sb.toString());
		}

		titleBar.setBackClickListener(new TitleBarListener(VerifyOldPhoneActivity.this));
		phoneEdit.addTextChangedListener(new PhoneTextWatcher(this));
		phoneEdit.setOnTouchListener(new EditTouchListener());

		getSmsButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer is cancelled and queued handler messages removed, so no tick or result message
		// reaches this activity after destruction.
		if (smsTimer != null) {
			smsTimer.cancel();
			smsTimer = null;
		}
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}

		if (errorDialog != null && errorDialog.isShowing()) {
			errorDialog.dismiss();
		}
	}

	
}
