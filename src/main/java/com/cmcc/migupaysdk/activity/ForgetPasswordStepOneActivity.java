/*
 * Handles the first step of password recovery: it shows the phone number passed in as "phoneNo",
 * asks the server to text a verification code to it, and then submits a validation request. The
 * send button builds a signed SMS request with a fresh nonce. The confirm button posts whatever
 * validateRequest holds, so that field has to be set through setValidateRequest before confirming.
 * Replies to both requests go to one ForgetPasswordHandler, told apart by codes 0 and 1, and
 * static accessors expose the fields to code outside the class.
 */
package com.cmcc.migupaysdk.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import core.ForgetPasswordHandler;
import core.ForgetPasswordTouchListener;
import core.HttpRequester;
import core.KeyProvider;
import app.pay.internal.LoadingDialog;
import com.cmcc.util.LogUtil;
import core.MessageFocusListener;
import core.MessageTextWatcher;
import core.PayUtils;
import core.RequestException;
import core.SmsHelper;
import core.SmsRequestData;

public class ForgetPasswordStepOneActivity extends BaseActivity implements View.OnClickListener {

	private final Context context = this;
	private ImageView backButton;
	private TextView titleView;
	private ImageView clearImage;
	private TextView phoneNumView;
	private EditText messageEdit;
	/**
	 * Regenerated on every send and kept so getNonce returns the value used in the latest request;
	 * null before the first send.
	 */
	private String nonce;
	private String phoneNo = null;
	/**
	 * Written only through setPendingCode.
	 */
	private String pendingCode;
	private Button sendButton;
	private Button confirmButton;
	private LoadingDialog progressDialog;
	/**
	 * Complete body for the validation request; null until setValidateRequest is called.
	 */
	private String validateRequest;
	private View underlineView;
	private String sendSmsUrl;
	private String validateSmsUrl;
	private Handler handler;
	private LinearLayout layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏掉标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 把布局文件显示到屏幕界面中
		setContentView(PayUtils.getLayoutId(context, "pay_activity_forget_password_step_one"));
		progressDialog = new LoadingDialog(context);
		// Both endpoints are built once from the server base address.
		sendSmsUrl = PayUtils.getServerUrl(context) + "/user/sendNewSMS.do";// 发送短信请求地址
		validateSmsUrl = PayUtils.getServerUrl(context) + "/user/validateNewSMS.do";// 验证短信请求地址
		phoneNo = getIntent().getStringExtra("phoneNo");
		handler = new ForgetPasswordHandler(context);
		titleView = (TextView) findViewById(PayUtils.getViewId(context, "tv_title_name"));
		titleView.setText(PayUtils.getStringId(context, "forget_passwordstepone_title"));
		backButton = (ImageView) findViewById(PayUtils.getViewId(context, "iv_title_back"));
		clearImage = (ImageView) findViewById(PayUtils.getViewId(context, "pay_for_delete_iv"));
		phoneNumView = (TextView) findViewById(PayUtils.getViewId(context, "tv_phone_num"));
		phoneNumView.setText(phoneNo);
		sendButton = (Button) findViewById(PayUtils.getViewId(context, "send_message"));
		confirmButton = (Button) findViewById(PayUtils.getViewId(context, "btnConfirm"));
		// The confirm button and the code input start disabled; nothing in this class enables
		// them.
		confirmButton.setEnabled(false);
		messageEdit = (EditText) findViewById(PayUtils.getViewId(context, "et_message"));
		messageEdit.setEnabled(false);
		underlineView = (View) findViewById(PayUtils.getViewId(context, "underline"));
		clearImage.setOnClickListener(this);
		backButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		// 页面点击事件
		layout = (LinearLayout) findViewById(PayUtils.getViewId(context, "layout"));
		layout.setOnTouchListener(new ForgetPasswordTouchListener(this));
		messageEdit.setOnFocusChangeListener(new MessageFocusListener(this));
		messageEdit.addTextChangedListener(new MessageTextWatcher(this));
	}

	/**
	 * Read and written only through the static accessors.
	 */
	private SmsHelper smsHelper;

	// 按钮按下时响应事件
	@Override
	public void onClick(View v) {
		if (v.getId() == PayUtils.getViewId(context, "iv_title_back")) {// 返回键点击事件
			finish();
		} else if (v.getId() == PayUtils.getViewId(context, "send_message")) {// 发送短信
			// 请求获取验证码
			SmsRequestData smsRequestData = new SmsRequestData();
			// A new 20-character nonce for each send request.
			nonce = PayUtils.randomString(20);// 生成随机码
			smsRequestData.setNonce(nonce);
			smsRequestData.setPhoneNo(phoneNo);
			smsRequestData.setDigestAlg("MD5");
			// The sign content is built before setSign, so the signature field is still unset when
			// it is assembled.
			String temp = PayUtils.buildSignContent(smsRequestData);
			String sign = PayUtils.sign(temp, KeyProvider.getSmsSignKey());
			smsRequestData.setSign(sign);
			try {
				String smsRequest = PayUtils.toXml(smsRequestData);
				// Code 0 marks the send reply. A failure is only logged; no dialog was opened, so
				// there is nothing to hide.
				HttpRequester.sendRequest("xml=" + smsRequest, sendSmsUrl,
						0, handler);
			} catch (RequestException e) {
				LogUtil.logError("ForgetPasswordStepOneActivity", e.getLocalizedMessage(), e);
			}
		} else if (v.getId() == PayUtils.getViewId(context, "btnConfirm")) {// 点击确认
			try {
				// The loading dialog is hidden again if sending throws; after a successful send it
				// stays up.
				progressDialog.showLoading(PayUtils.getStringId(context, "app_progress_msg"));// 显示执行框
				// Code 1 marks the validation reply.
				HttpRequester.sendRequest(validateRequest, validateSmsUrl,
						1, handler);
			} catch (RequestException e) {
				progressDialog.hideLoading();
				LogUtil.logError("ForgetPasswordStepOneActivity", e.getLocalizedMessage(), e);
			}
		} else if (v.getId() == PayUtils.getViewId(context, "pay_for_delete_iv")) {// 清除验证码
			messageEdit.setText("");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		progressDialog.hideLoading();
		// Removes queued messages so replies arriving after destroy are not processed.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}

	public static EditText getMessageEdit(ForgetPasswordStepOneActivity activity) {
		return activity.messageEdit;
	}

	/**
	 * Like the other setters here, it returns the value it assigned.
	 */
	public static String setPendingCode(ForgetPasswordStepOneActivity activity, String pendingCode) {
		activity.pendingCode = pendingCode;
		return pendingCode;
	}

	public static SmsHelper setSmsHelper(ForgetPasswordStepOneActivity activity, SmsHelper smsHelper) {
		activity.smsHelper = smsHelper;
		return smsHelper;
	}

	public static LinearLayout getLayout(ForgetPasswordStepOneActivity activity) {
		return activity.layout;
	}

	public static String setValidateRequest(ForgetPasswordStepOneActivity activity, String validateRequest) {
		activity.validateRequest = validateRequest;
		return validateRequest;
	}

	public static Context getActivityContext(ForgetPasswordStepOneActivity activity) {
		return activity.context;
	}

	public static View getUnderlineView(ForgetPasswordStepOneActivity activity) {
		return activity.underlineView;
	}

	public static ImageView getClearImage(ForgetPasswordStepOneActivity activity) {
		return activity.clearImage;
	}

	public static String getPendingCode(ForgetPasswordStepOneActivity activity) {
		return activity.pendingCode;
	}

	public static String getPhoneNo(ForgetPasswordStepOneActivity activity) {
		return activity.phoneNo;
	}

	public static Button getConfirmButton(ForgetPasswordStepOneActivity activity) {
		return activity.confirmButton;
	}

	public static LoadingDialog getProgressDialog(ForgetPasswordStepOneActivity activity) {
		return activity.progressDialog;
	}

	public static String getNonce(ForgetPasswordStepOneActivity activity) {
		return activity.nonce;
	}

	public static Button getSendButton(ForgetPasswordStepOneActivity activity) {
		return activity.sendButton;
	}

	public static SmsHelper getSmsHelper(ForgetPasswordStepOneActivity activity) {
		return activity.smsHelper;
	}
}
