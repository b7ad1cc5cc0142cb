/*
 * Shows the outcome of a scan and, on success, lets the user confirm a login for the scanned
 * session. initData reads the success flag, userName, sessionId and url that QRCodeScanActivity
 * forwards, and onCreate shows either the success or the failure layout from that flag. Confirm
 * starts a token request. The static helpers postMessage and submitScanLogin let outside listeners
 * feed replies into LoginHandler and submit the scan login with the stored session values.
 */
package com.cmcc.migusso.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cmcc.migusso.sdk.auth.MiguAuthApi;
import com.cmcc.migusso.sdk.auth.MiguAuthFactory;
import com.cmcc.migusso.sdk.view.CircleButton;
import com.cmcc.migusso.sdk.view.TitleBar;
import com.cmcc.util.ResourceUtil;
import com.cmcc.migusso.sdk.view.SimpleToast;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.ref.WeakReference;

import app.pay.internal.LoginFinishRunnable;
import app.pay.internal.MessageDialog2;
import app.pay.internal.ResultJsonBuilder;
import app.pay.internal.TvLoginCloseClickListener;
import app.pay.internal.TvLoginResultListener;
import app.pay.internal.TvLoginTokenListener;

/**
 * 扫描结果登录页面
 */
@NBSInstrumented
public class QRCodeScanLoginActivity extends AbstractSsoBaseActivity {

	static {
		QRCodeScanLoginActivity.class.getSimpleName();
	}

	private String url;
	private String sessionId;
	private boolean scanSuccess;
	// 用户登录账号
	private String userName;
	private LoginHandler handler;
	private MiguAuthApi authApi;
	private CircleButton confirmButton;

	/**
	 * Missing extras leave scanSuccess false, so the failure layout is shown, and leave the
	 * strings null.
	 */
	@Override
	protected final void initData() {
		// 获取应用标识及账号
		String appId = ResultJsonBuilder.getInstance().appId;
		String accountName = ResultJsonBuilder.getInstance().accountName;
		this.appId = appId;
		this.accountName = accountName;
		authApi = MiguAuthFactory.createMiguApi(this);
		Intent qrCodeScanLoginIntent = getIntent();
		if (qrCodeScanLoginIntent != null) {
			scanSuccess = qrCodeScanLoginIntent.getBooleanExtra("scanQrcodeSuccess", false);
			userName = qrCodeScanLoginIntent.getStringExtra("userName");
			sessionId = qrCodeScanLoginIntent.getStringExtra("sessionid");
			url = qrCodeScanLoginIntent.getStringExtra("url");
		}
		handler = new LoginHandler(this);
	}

	/**
	 * Exactly one of the two layouts is visible, and only the failure case gets the result title.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(this, "sso_activity_scan_qrcode_login"));
		TitleBar titleBar = (TitleBar) findViewById(ResourceUtil.getId(this, "sso_scan_qrcode_titlebar"));
		titleBar.setBackClickListener(new TvLoginCloseClickListener(this));
		LinearLayout successLayout = (LinearLayout) findViewById(ResourceUtil.getId(this, "sso_scan_success_container"));
		LinearLayout failLayout = (LinearLayout) findViewById(ResourceUtil.getId(this, "sso_scan_fail_container"));
		confirmButton = (CircleButton) findViewById(ResourceUtil.getId(this, "sso_scan_login_confirm"));
		Button cancelButton = (Button) findViewById(ResourceUtil.getId(this, "sso_scan_login_cancel"));
		CircleButton reScanButton = (CircleButton) findViewById(ResourceUtil.getId(this, "sso_re_scan_login"));
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		reScanButton.setOnClickListener(this);
		successLayout.setVisibility(scanSuccess ? View.VISIBLE : View.GONE);
		failLayout.setVisibility(!scanSuccess ? View.VISIBLE : View.GONE);
		if (!scanSuccess){
			titleBar.setTitle(getString(ResourceUtil.getStringId(this, "sso_str_scan_qrcode_result")));
		}
	}

	/**
	 * Confirm shows loading and requests an access token with the type string "mannal". Cancel
	 * just closes. Re-scan opens a new scanner without extras, so it starts with no userName or
	 * url.
	 */
	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		int clickId = v.getId();
		// 确认登录
		if (clickId == ResourceUtil.getId(this, "sso_scan_login_confirm")) {
			showLoading();
			String appId = ResultJsonBuilder.getInstance().appId;
			String accountName = ResultJsonBuilder.getInstance().accountName;
			authApi.getAccessToken(appId, accountName, userName, "mannal", new TvLoginTokenListener(this, appId, accountName));
		// 取消登录
		} else if (clickId == ResourceUtil.getId(this, "sso_scan_login_cancel")) {
			finish();
		// 重新扫描
		} else if (clickId == ResourceUtil.getId(this, "sso_re_scan_login")) {
			Intent reScanLoginIntent = new Intent(this, QRCodeScanActivity.class);
			startActivity(reScanLoginIntent);
			finish();
		}
		NBSEventTraceEngine.onClickEventExit();
	}


	/**
	 * Inner handler that keeps both the enclosing activity and a weak reference to the context it
	 * was given. handleMessage does nothing once the weak reference is cleared, and every handled
	 * message first dismisses the loading state.
	 */
	final class LoginHandler extends Handler {

		private QRCodeScanLoginActivity outerActivity;
		private WeakReference<Context> weakReference = null;

		public LoginHandler(Context context) {
			super();
			outerActivity = QRCodeScanLoginActivity.this;
			weakReference = new WeakReference<>(context);
		}

		@Override
		public final void handleMessage(Message msg) {
			super.handleMessage(msg);
			QRCodeScanLoginActivity activity = (QRCodeScanLoginActivity)weakReference.get();
			if (activity != null){
				int what = msg.what;
				activity.dismissLoading();
				switch (what){
					// Code 2 shows the message text, disables confirm so it cannot be pressed
					// again, and posts LoginFinishRunnable after 1500 ms. Code 1 does the same but
					// shows a success toast instead.
					case 2:
						if (msg.obj != null) {
							outerActivity.showMessage(msg.obj.toString());
						}
						if (confirmButton != null) {
							confirmButton.setEnabled(false);
						}
						this.postDelayed(new LoginFinishRunnable(outerActivity), 1500);
						break;
					case 1:
						SimpleToast toast = new SimpleToast(outerActivity.context, "TV端登录成功");
						toast.setToastIcon("icon_toast_success");
						toast.show();
						if (confirmButton != null) {
							confirmButton.setEnabled(false);
						}
						this.postDelayed(new LoginFinishRunnable(outerActivity), 1500);
						break;
					// Code 4 shows the text in a dialog and leaves the confirm button enabled.
					case 4:
						activity.dismissLoading();
						if (msg.obj != null) {
							activity.dialog = new MessageDialog2(activity, msg.obj.toString());
							activity.dialog.show();
						}
						break;
					default:
						break;
				}
			}
		}

	}

	/**
	 * Kept so that onDestroy can dismiss a dialog that is still showing.
	 */
	private MessageDialog2 dialog = null;


	/**
	 * Removes queued messages and delayed runnables, including a pending LoginFinishRunnable, so
	 * none run after destruction.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		authApi = null;
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Does nothing when the handler has not been created yet. The message code selects the branch
	 * in LoginHandler.
	 */
	public static void postMessage(QRCodeScanLoginActivity activity, int messageCode, Object object) {
		if (activity.handler != null){
			activity.handler.obtainMessage(messageCode, object).sendToTarget();
		}
	}

	/**
	 * Sends the scan login with the userName, sessionId and url read in initData;
	 * TvLoginResultListener receives the outcome.
	 */
	public static void submitScanLogin(QRCodeScanLoginActivity activity, String appId, String accountName, String scanToken) {
		activity.authApi.qrcodeScanLogin(appId, accountName, activity.userName,
                activity.sessionId, scanToken, activity.url, new TvLoginResultListener(activity));
	}
}
