/*
 * Collects a phone number to bind to the account, asks the auth API for an SMS code, and on
 * success opens EmailBindPhoneActivty so the user can enter that code. onNextClick validates the
 * input and starts the request with a listener built on this activity. EmailBindHandler handles
 * message 17 (code sent, arg1 = code length) and message 19 (failure, obj = text, arg1 = result
 * code). It reads this activity's fields to build the next screen or to choose an error UI.
 * initData must run first, because it fills appId, accountName, authApi and handler.
 */
package com.cmcc.migusso.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.cmcc.migusso.sdk.auth.MiguAuthApi;
import com.cmcc.migusso.sdk.auth.MiguAuthFactory;
import com.cmcc.migusso.sdk.common.TokenProcess;
import com.cmcc.migusso.ssoutil.EncUtil;
import com.cmcc.util.LogUtil;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.lang.ref.WeakReference;

import app.pay.internal.EmailBindCheckCallback;
import app.pay.internal.EmailBindCheckTokenListener;
import app.pay.internal.MessageDialog;
import app.pay.internal.MessageDialog2;
import app.pay.internal.ResultJsonBuilder;
import app.pay.internal.SmsLimitDialog;

import org.json.JSONObject;

@NBSInstrumented
public class EmailBindCheckActivity extends AbstractInputPhoneActivity implements TraceFieldInterface {

	public NBSTraceUnit _nbs_trace;

	/**
	 * Created in initData and exposed through getHandler, so replies to the SMS request can be
	 * posted to the UI thread.
	 */
	private EmailBindHandler handler;

	private MiguAuthApi authApi;

	/**
	 * Both values come from the launching intent and are forwarded unchanged to the code-entry
	 * screen.
	 */
	private String userName, password;

	private TokenProcess tokenProcess;

	/**
	 * Chooses the headline text and is forwarded to the next screen.
	 */
	private boolean needLogin;

	private int maxCountdown = 60;

	private int countdown = maxCountdown;

	private MessageDialog loadingDialog = null;

	private MessageDialog2 messageDialog = null;

	private SmsLimitDialog errorDialog = null;

	private long lastSendTime = 0;

	/**
	 * Set on each Next click before validation; the handler and onActivityResult rely on it still
	 * holding the number the code was sent to.
	 */
	private String phoneNum;

	private boolean smsPending = false;


	@Override
	protected final String getTitleBarText() {
		return "绑定手机号码";
	}

	@Override
	protected final String getHeadline() {
		String headline = null;
		// When needLogin is set, the headline asks for binding to finish login; otherwise it
		// explains that the number can be used to log in next time.
		if (needLogin) {
			headline = "请绑定手机号以完成登录";
		} else {
			headline = "绑定手机号码后，下次您可使用该手机号码登录";
		}
		return headline;
	}

	@Override
	public final void onNextClick() {
		phoneNum = phoneEditText.getText().toString();
		// An empty number and a malformed number both show the same inline error, and neither
		// starts a request.
		if (EncUtil.isEmpty(phoneNum)) {
			showInputError("请输入正确的手机号码");

		} else if (!EncUtil.isRightPhoneNum(phoneNum)) {
			showInputError("请输入正确的手机号码");

		} else {
			// Without an API instance it returns before startLoading, so the button is never left
			// spinning.
			if(authApi == null){
				LogUtil.warn("EmailBindCheckActivity","mAuthnHelper  is null");
				return;
			}
			// 获取短信验证码
			nextButton.startLoading();
			EmailBindCheckTokenListener codelis = new EmailBindCheckTokenListener(
					this);
			// The literal "6" and userName are passed as they are; the listener gets this activity
			// so it can reach the handler.
			authApi.getSmsCode(appId, accountName, phoneNum,
					"6", userName, codelis);
		}
	}

	@Override
	protected final void initData() {
		// Reads the shared ResultJsonBuilder, which must already be filled in before this screen
		// opens.
		appId = ResultJsonBuilder.getInstance().appId;
		accountName = ResultJsonBuilder.getInstance().accountName;
		authApi = MiguAuthFactory.createMiguApi(this);
		handler = new EmailBindHandler(this);

		Intent intent = getIntent();
		userName = intent.getStringExtra("userName");
		tokenProcess = ResultJsonBuilder.getInstance().tokenProcess;
		needLogin = intent.getBooleanExtra("FLAG_NEED_LOGIN", false);// 自登陆标志位
		password = intent.getStringExtra("password");
		smsPending = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 100:
			// Skips all handling while the activity is already finishing.
			if (!isFinishing()) {
				// Request 100 is the code-entry screen started in the handler; RESULT_OK passes
				// the bound number back to this screen's caller as "newbindphone".
				if (resultCode == Activity.RESULT_OK) {
					Intent intent = new Intent();
					intent.putExtra("newbindphone", phoneNum);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}else  if(resultCode == 1){
					finish();
				}
			}
			break;
		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// While backBlocked is set, the back press is swallowed.
		if(backBlocked) return;
		super.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		NBSEventTraceEngine.onClickEventEnter(view, this);
		NBSEventTraceEngine.onClickEventExit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping queued messages stops a late 17 or 19 from starting a screen or showing a
		// dialog after destroy.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		if (messageDialog != null && messageDialog.isShowing()) {
			messageDialog.dismiss();
		}
	}

	@Override
	public void onPostCreate(Bundle bundle) {
		NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
		super.onPostCreate(bundle);
	}

	@Override
	public void onPostResume() {
		NBSEventTraceEngine.onPostResumeEvent(getClass().getName());
		super.onPostResume();
	}

	@Override
	public void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
		super.onStart();
	}

	@Override
	public void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
		super.onStop();
	}

	public static EmailBindHandler getHandler(EmailBindCheckActivity activity) {
		return activity.handler;
	}

	/**
	 * Holds the activity only weakly, so queued messages do not keep a destroyed activity alive; a
	 * cleared reference makes it ignore the message.
	 */
	public static final class EmailBindHandler extends Handler {
		private WeakReference<Context> activityRef = null;

		public EmailBindHandler(final Context activity) {
			this.activityRef = new WeakReference<Context>(activity);
		}

		@Override
		public final void handleMessage(final Message msg) {
			EmailBindCheckActivity activity = (EmailBindCheckActivity) activityRef
					.get();
			if (activity == null) {
				LogUtil.warn("EmailBindCheckActivity","is null or finished");
				return;
			}
			try {
				// Stops the button spinner for every message, including unknown what values.
				activity.nextButton.stopLoading();
				switch (msg.what) {
				case 17: // 验证码已发送
					Intent intent = new Intent(activity,
							EmailBindPhoneActivty.class);
					intent.putExtra("userName", activity.userName);
					intent.putExtra("msisdn", activity.phoneNum);
					intent.putExtra("password", activity.password);
					intent.putExtra("FLAG_NEED_LOGIN", activity.needLogin);
					intent.putExtra("validcode_length", msg.arg1);
					// Request code 100 ties the reply to the branch in onActivityResult.
					activity.startActivityForResult(intent, 100);
					break;

				case 19: // 获取验证码失败
					// The exact network-unavailable text gets a plain dialog, ahead of any
					// result-code handling.
					if(("网络不可用，请稍后重试~").equals(msg.obj)){
						activity.messageDialog = new MessageDialog2(activity,msg.obj.toString());
						activity.messageDialog.show();
					}else if(msg.obj != null){
						String errorMsg = msg.obj.toString();
						switch (msg.arg1) {
							case 103265:
								// For this code the dialog gets a callback tied to this activity
								// and a fixed button text.
								activity.messageDialog = new MessageDialog2(activity.context,errorMsg,new EmailBindCheckCallback(activity));
								activity.messageDialog.content = "好的";
								activity.messageDialog.show();
								break;

							case 103103:
								activity.showInputError(errorMsg);
								break;
							case 103106:
								activity.showInputError(errorMsg);
								break;
							case 103510:
							case 103511:
								activity.errorDialog = new SmsLimitDialog(activity,errorMsg);
								activity.errorDialog.show();
								break;
							default:
								activity.messageDialog = new MessageDialog2(activity,errorMsg);
								activity.messageDialog.show();
								break;
						}
					}
					// Re-enables Next after every failure, whichever UI was shown.
					activity.nextButton.setEnabled(true);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				LogUtil.error("EmailBindCheckActivity", e.getLocalizedMessage(), e);
			}
		}

	}

	/**
	 * Maps a result code to user text; for example 103142 and 103265 share one message, while
	 * 102101, 102102 and unknown codes use the reply's resultString, and a null obj in the default
	 * case yields null.
	 */
	public static String getErrorMessage(int resultCode, JSONObject obj) {
		String message = null;
		switch (resultCode) {
			case 103103:
				message = "   手机号码未注册";
				break;
			case 103106:
				message = "请输入正确的手机号码";
				break;
			case 103142:
			case 103265:
				message = "该手机号码已注册，请更换号码重试或使用手机号登录。";
				break;
			case 102101:
			case 102102:
				message = obj.optString("resultString");
				break;
			default:
				if (obj != null) {
					message = obj.optString("resultString");
				}
				break;
		}
		return message;
	}
}
