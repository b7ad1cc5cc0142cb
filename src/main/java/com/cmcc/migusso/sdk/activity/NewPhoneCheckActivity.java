/*
 * Collects a new phone number, either to bind a number (bindType 1) or to replace a bound one (any
 * other value), requests an SMS code, and on success opens BindPhoneNumActivity. onNextClick picks
 * one of two getSmsCodeForBind calls. handleSmsResponse turns the JSON reply into message 17 (arg1
 * = code length) or message 19 (arg1 = result code, obj = text) for NewPhoneHandler, which starts
 * the next screen or shows an error. The handler reads fields set in initData and onNextClick, so
 * initData must run before any request. When the next screen returns RESULT_OK, this screen
 * finishes and forwards the bound number only if it is well formed.
 */
package com.cmcc.migusso.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.cmcc.migusso.sdk.auth.MiguAuthApi;
import com.cmcc.migusso.sdk.auth.MiguAuthFactory;
import com.cmcc.migusso.sdk.common.JSONCallBack;
import com.cmcc.migusso.ssoutil.EncUtil;
import com.cmcc.util.LogUtil;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.lang.ref.WeakReference;

import app.pay.internal.MessageDialog;
import app.pay.internal.MessageDialog2;
import app.pay.internal.ResultJsonBuilder;
import app.pay.internal.NewPhoneCheckTokenCallback;
import app.pay.internal.NewPhoneCheckTokenListener;
import app.pay.internal.SmsLimitDialog;

import org.json.JSONObject;

@NBSInstrumented
public class NewPhoneCheckActivity extends AbstractInputPhoneActivity implements TraceFieldInterface {

	public NBSTraceUnit _nbs_trace;

	/**
	 * Created in initData; handleSmsResponse posts to it only when it is non-null.
	 */
	private NewPhoneHandler handler;

	private String userName;

	/**
	 * oldMsisdn comes from the intent and may be null; newMsisdn is the text read at the latest
	 * Next click.
	 */
	private String oldMsisdn, newMsisdn;

	private MiguAuthApi authApi;

	private boolean smsFlag = false, codeFlag = false;

	// 判断修改绑定手机号 还是 绑定手机号
	private int bindType;

	private int maxCountdown = 60;

	private int countdown = maxCountdown;

	private MessageDialog loadingDialog = null;

	private MessageDialog2 messageDialog = null;

	private SmsLimitDialog errorDialog = null;

	private long lastSendTime = 0;

	private boolean needLogin;

	/**
	 * Read from the "openIDType" extra; when it is empty, the request takes the first
	 * getSmsCodeForBind variant.
	 */
	private String openIdType;

	private JSONCallBack callback;

	@Override
	protected final String getTitleBarText() {
		// 1: 绑定手机, 其他: 修改绑定的手机
		String titleBarText = null;
		if (1 == bindType) {

			titleBarText = "绑定手机号码";
		} else {
			titleBarText = "修改绑定手机";
		}
		return titleBarText;
	}

	@Override
	protected final String getHeadline() {
		String headline = null;
		if (1 == bindType) {
			headline = "绑定手机号码后，下次您可使用该手机号码登录";
		} else {
			headline = "输入新手机号码，下次请使用该号码登录";
		}
		return headline;
	}

	@Override
	public final void onNextClick() {
		newMsisdn = phoneEditText.getText().toString();
		// Empty input and malformed input show the same inline error and send nothing.
		if (EncUtil.isEmpty(newMsisdn)) {
			showInputError("请输入正确的手机号码");

		} else if (!EncUtil.isRightPhoneNum(newMsisdn)) {
			showInputError("请输入正确的手机号码");

		} else {
            // Returns before startLoading, so a missing API never leaves the button spinning.
            if(authApi == null){
				LogUtil.warn("NewPhoneCheckActivity","mAuthnHelper  is null");
				return;
			}
			nextButton.startLoading();
			// Login mode, a missing userName or a missing openIdType selects the "6" call with an
			// empty string and a callback; otherwise the "9" call sends userName and openIdType
			// with a listener. Example: needLogin false, userName "u", openIdType null takes the
			// first branch.
			if (needLogin || TextUtils.isEmpty(userName) || TextUtils.isEmpty(openIdType)) {
				authApi.getSmsCodeForBind(appId, accountName, newMsisdn, "6", "",
						oldMsisdn, new NewPhoneCheckTokenCallback(this));
			} else {
				authApi.getSmsCodeForBind(appId, accountName, newMsisdn, "9",
						oldMsisdn, userName,openIdType, new NewPhoneCheckTokenListener(
								this));
			}
		}
	}

	@Override
	protected final void initData() {
		// All three values come from the shared ResultJsonBuilder singleton, which must already be
		// populated.
		appId = ResultJsonBuilder.getInstance().appId;
		accountName = ResultJsonBuilder.getInstance().accountName;
		callback = ResultJsonBuilder.getInstance().secondJsonCallBack;

        authApi = MiguAuthFactory.createMiguApi(this);
        handler = new NewPhoneHandler(this);

		Intent intent = getIntent();
		userName = intent.getStringExtra("userName");
		bindType = intent.getIntExtra("bindType", 1); // 默认为绑定手机
		needLogin = intent.getBooleanExtra("FLAG_NEED_LOGIN", false);//自登陆标志位
		openIdType = intent.getStringExtra("openIDType");
		// Passed to both request variants and forwarded to the next screen; it may be null when
		// the extra is absent.
		oldMsisdn = intent.getStringExtra("oldmsisdn");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 100:
			// Only RESULT_OK from request 100 is handled; any other result keeps this screen open.
			if (resultCode == Activity.RESULT_OK && !isFinishing()) {
				String bindPhone = "";
				if (data != null) {
					bindPhone = data.getStringExtra("newbindphone");
				}
				// With null data or an invalid number no result is set, yet the screen still
				// finishes, so the caller sees Android's default RESULT_CANCELED.
				if (!TextUtils.isEmpty(bindPhone) && EncUtil.isRightPhoneNum(bindPhone)) {
					Intent intent = new Intent();
					intent.putExtra("newbindphone", bindPhone);
					setResult(Activity.RESULT_OK, intent);
				}
				finish();
			}
			break;

		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view) {
		NBSEventTraceEngine.onClickEventEnter(view, this);
		NBSEventTraceEngine.onClickEventExit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Clears queued 17 and 19 messages and closes both dialogs so none of them outlive the
		// activity.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}

		if (messageDialog != null && messageDialog.isShowing()) {
			messageDialog.dismiss();
		}

		if (errorDialog != null && errorDialog.isShowing()) {
			errorDialog.dismiss();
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

	/**
	 * Converts the SMS-code reply into a handler message on the caller's thread; nothing is sent
	 * when the handler is null.
	 */
	public static void handleSmsResponse(NewPhoneCheckActivity activity, JSONObject obj) {
		Message message = null;
		// A null reply becomes message 19 with a generic failure text and arg1 left at 0.
		if (obj == null) {
			message = Message.obtain();
			message.what = 19;
			message.obj = "获取短信验证码失败";
			if (activity.handler != null) {
				activity.handler.sendMessage(message);
			}
		} else {
			// The default of -1 makes a missing resultCode count as a failure, because only 102000
			// means success.
			int resultCode = obj.optInt("resultCode", -1);
			int validCodeLength = -1;
			String smsCode = null;
			if (resultCode != 102000) {
				message = Message.obtain();
				message.what = 19;
				message.arg1 = resultCode;
				// For the two limit codes the text shown comes from the reply's smsCode field
				// instead of the fixed texts below.
				if (103510 == resultCode || 103511 == resultCode) {
					smsCode = obj.optString("smsCode");
				} else {
					// Uses the same code-to-text mapping as
					// EmailBindCheckActivity.getErrorMessage.
					switch (resultCode) {
						case 102101:
						case 102102:
							smsCode = obj.optString("resultString");
							break;
						case 103103:
							smsCode = "   手机号码未注册";
							break;
						case 103106:
							smsCode = "请输入正确的手机号码";
							break;
						case 103142:
						case 103265:
							smsCode = "该手机号码已注册，请更换号码重试或使用手机号登录。";
							break;
						default:
							if (obj != null) {
								smsCode = obj.optString("resultString");
							}
							break;
					}
				}
				message.obj = smsCode;
				if (activity.handler != null) {
					activity.handler.sendMessage(message);
				}
			} else {
				// The code length defaults to 6: {"resultCode":102000} gives arg1 6, and adding
				// "validcode_length":4 gives 4.
				validCodeLength = obj.optInt("validcode_length", 6);
				message = Message.obtain();
				message.what = 17;
				message.arg1 = validCodeLength;
				if (activity.handler != null) {
					activity.handler.sendMessage(message);
				}
			}
		}
	}

	/**
	 * Keeps only a weak reference to the activity, so pending messages do not pin it; a cleared
	 * reference drops the message.
	 */
	static final class NewPhoneHandler extends Handler {
		private WeakReference<Context> activityRef = null;

		public NewPhoneHandler(final Context activity) {
			this.activityRef = new WeakReference<>(activity);
		}

		@Override
		public final void handleMessage(final Message msg) {
			NewPhoneCheckActivity activity = (NewPhoneCheckActivity) activityRef.get();
			if (activity == null) {
				LogUtil.warn("NewPhoneCheckActivity","is null or finished");
				return;
			}
			Intent intent;
			try {
				// Stops the spinner first, whatever message arrives.
				activity.nextButton.stopLoading();
				switch (msg.what) {
					case 17: // 验证码已发送
						intent = new Intent();
						intent.setClass(activity, BindPhoneNumActivity.class);
						intent.putExtra("bindType", activity.bindType);
						intent.putExtra("userName", activity.userName);
						intent.putExtra("FLAG_NEED_LOGIN", activity.needLogin);
						intent.putExtra("openIDType", activity.openIdType);
						intent.putExtra("oldmsisdn", activity.oldMsisdn);
						intent.putExtra("newmsisdn", activity.newMsisdn);
						// Forwards the code length from handleSmsResponse to the code-entry
						// screen.
						intent.putExtra("validcode_length", msg.arg1);
						activity.startActivityForResult(intent, 100);
						break;
					case 19: // 获取验证码失败
						// The exact network-unavailable text is matched before the result code is
						// checked.
						if(("网络不可用，请稍后重试~").equals(msg.obj)){
							activity.messageDialog = new MessageDialog2(activity,msg.obj.toString());
							activity.messageDialog.show();
						}else if(msg.obj != null){
							String errorMsg = msg.obj.toString();
							// 103103 and 103106 show an inline error under the field, 103510 and
							// 103511 open the limit dialog, and every other code opens a plain
							// message dialog.
							switch (msg.arg1) {
								case 103103:
									activity.showInputError(errorMsg);
									break;
								case 103106:
									activity.showInputError(errorMsg);
									break;
								case 103108:
								case 103109:
									activity.messageDialog = new MessageDialog2(activity,errorMsg);
									activity.messageDialog.show();
									break;
								case 103142:
								case 103265:
									activity.messageDialog = new MessageDialog2(activity,errorMsg);
									activity.messageDialog.show();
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
						break;
					default:
						break;
				}
			} catch (Exception e) {
				LogUtil.error("NewPhoneCheckActivity", e.getLocalizedMessage(), e);
			}
		}
	}
}
