/*
 * Builds the password-recovery screen entirely in code and runs a three-step flow: request an SMS
 * code for a phone number, submit that code with a new password, then log in with the new
 * password. Each network call reports through a TokenListener that only turns the JSON result into
 * a Message; the main-looper handler created in the instance initializer does all the view
 * updates. The SMS countdown is shared between a Timer thread and that handler through timer and
 * CURRENT_LIFE. A reset result of 102000 leads to onLogin, whose token is parsed on a worker
 * thread before the screen finishes with RESULT_OK.
 */
package com.cmcc.migusso.sdk.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cmcc.migusso.sdk.auth.AuthnHelper;
import com.cmcc.migusso.sdk.auth.TokenListener;
import com.cmcc.migusso.sdk.common.BoolCallBack;
import com.cmcc.migusso.sdk.common.ICallBack;
import com.cmcc.migusso.sdk.common.MiguUI;
import com.cmcc.migusso.sdk.common.TokenProcess;
import com.cmcc.migusso.ssoutil.EncUtil;
import com.cmcc.util.LogUtil;
import com.cmcc.migusso.sdk.util.ResUtil;
import com.cmcc.migusso.sdk.view.CircleButton;
import com.cmcc.migusso.sdk.view.CustomEditText;
import com.cmcc.migusso.sdk.ui.TitleBar;
import com.renvilia.reader.ui.R;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 找回密码
 */
public class FindPasswordActivity extends BaseActivity implements TextWatcher, View.OnTouchListener {
	private final static String TAG = "FindPasswordActivity";
	/**
	 * General error line under the confirm-password row, created GONE; setErrorMessage makes it
	 * visible when a server or login error has no field of its own.
	 */
	TextView messageErrorTv;
	// 标题栏
	private TitleBar titleBar;
	private ScrollView scrollContent;
	// 用户名
	private CustomEditText userNameEt;
	// 验证码
	private CustomEditText validCodeEt;
	// 获取验证码
	CircleButton getValidCodeBtn;
	// 新密码
	private CustomEditText newPwdEt;
	// 重复输入密码
	private CustomEditText rePwdEt;
	// 确认按钮
	private CircleButton okBtn;
	// 密保找回
	private TextView pwdSafeTv;

	// 用户名错误文案
	private TextView userNameErrorTv;
	// 验证码错误文案
	private TextView validCodeErrorTv;
	// 密码错误文案
	private TextView newPwdErrorTv;
	// 确认密码错误文案
	private TextView rePwdErrorTv;
	// 布局
	private static final int getSmsCodeBtnId = R.id.send_message;
	/**
	 * Declared static final so onClick can switch on them; the three ids must hold different
	 * values or the switch would not compile.
	 */
	private static final int okBtnId = R.id.et_message;
	private static final int pwdTvId = R.id.underline;

	/**
	 * Sizes are in dp and go through ResUtil.dp2px when the layout is built.
	 */
	private static final float MARGIN_TOP = 5;
	private static final float MARGIN_LEFT = 17;
	private static final float EDIT_MARGIN_LEFT = 17;
	private static final float HEIGHT_SENDSMS_BTN = 34;

	// app的参数
	private String mAppid;
	private String mAppkey;

	// sdk中获取token的方法
	private AuthnHelper mAuthnHelper;
	/**
	 * Told the reset outcome: false on RESET_PWD_ERROR, true on RESET_PWD_SUCCESS; stays null when
	 * the screen was opened from the default login activity.
	 */
	BoolCallBack mFindPwdCallBack;

	/**
	 * Invoked only by a click on pwdSafeTv, which exists only for some app ids.
	 */
	private ICallBack mPwdSafeCallBack;

	/**
	 * Snapshots of the field texts taken when a button is pressed; onLogin reuses mUsername and
	 * mNewPassword as they were at the last resetPassword.
	 */
	private String mUsername;
	private String mValidCode;
	private String mNewPassword;
	private String mRePassword;

	// 用来处理时方法的句柄
	Handler mHandler;
	// 获取验证码的定时器
	Timer timer;
	// 验证码倒计时
	int LIFE_CIRCLE = 60;
	/**
	 * Seconds left on the resend countdown. Each GET_SMS_SUCCESS tick shows the value and then
	 * decrements it, so ticks at 0s..59s show 60..1; the tick at 60s finds 0, sends
	 * GET_SMS_TIMEOUT, and the handler resets it to LIFE_CIRCLE.
	 */
	int CURRENT_LIFE = LIFE_CIRCLE;
	// 消息类型
	private static final int GET_SMS_SUCCESS = 17;
	private static final int GET_SMS_TIMEOUT = 18;
	private static final int GET_SMS_ERROR = 19;
	private static final int RESET_PWD_ERROR = 20;
	private static final int RESET_PWD_SUCCESS = 21;
	private static final int LOGIN_ERROR = 22;
	private static final int LOGIN_SUCCEED = 23;
	// 请求网络的个性化参数
	TokenProcess mTokenProcess;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initParams() {
		// 获取初始化的参数
		this.mAppid = MiguUI.getInstance().getAppid();

		// 加载UI
		loadUIPramasByAppid(mAppid);

		this.mAppkey = MiguUI.getInstance().getAppkey();
		this.mAuthnHelper = MiguUI.getInstance().getAuthnHelper();

		// 请求网络的个性化参数
		this.mTokenProcess = MiguUI.getInstance().getTokenProcess();

		// When this extra is true the find-password callback is left null, so reset results are
		// not reported to the caller.
		boolean isFromDefaultLoginActivity = getIntent().getBooleanExtra("FROM_DEFAULT_LOGINACTIVITY", false);
		if (isFromDefaultLoginActivity) {
			this.mFindPwdCallBack = null;
		} else {
			// 找回密码临听器
			this.mFindPwdCallBack = MiguUI.getInstance().getFindPwdCallBack();
		}

		// 密保找回临听器
		this.mPwdSafeCallBack = MiguUI.getInstance().getPwdSafeCallBack();

		// 主题色
		if (isFree) {
			// The widgets built in setContentView read mThemeColor, so this value only reaches
			// them if initParams has run first; when isFree is false the inherited color is kept.
			this.mThemeColor = MiguUI.getInstance().getThemeColor();
		}
	}

	@Override
	protected void onDestroy() {
		// With the helper null, the null checks in getSmsCode, resetPassword and onLogin stop any
		// new request.
		mAuthnHelper = null;
		// Drops queued countdown and result messages so the handler does not update views of a
		// destroyed screen.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
		// Stops the countdown thread; without this its ticks would keep posting to mHandler.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected View setContentView() {
		// Root is a vertical LinearLayout holding the title bar and a ScrollView; contentLayout
		// inside the ScrollView stacks every field, its error line and the buttons.
		LinearLayout rootLayout = new LinearLayout(mContext);
		rootLayout.setBackgroundColor(Color.WHITE);
		rootLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		// TitleBar
		titleBar = new TitleBar(mContext);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				ResUtil.dp2px(mContext, 41));
		titleBar.setLayoutParams(params);
		titleBar.setTitle("找回密码");
		titleBar.setUnderlineVisiable(true);

		// scrollView
		scrollContent = new ScrollView(mContext);
		LinearLayout.LayoutParams cParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		scrollContent.setLayoutParams(cParams);
		scrollContent.setVerticalScrollBarEnabled(false);

		LinearLayout contentLayout = new LinearLayout(mContext);
		contentLayout.setBackgroundColor(Color.WHITE);
		contentLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		// 输入用户名
		userNameEt = new CustomEditText(mContext, mThemeColor);
		LinearLayout.LayoutParams userNameParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		userNameParams.setMargins(ResUtil.dp2px(mContext, EDIT_MARGIN_LEFT), ResUtil.dp2px(mContext, 40),
				ResUtil.dp2px(mContext, EDIT_MARGIN_LEFT), 0);
		userNameEt.setLayoutParams(userNameParams);
		userNameEt.setHint("输入手机号");
		// Caps input at 11 digits; whether the number is valid is decided later by
		// EncUtil.isRightPhoneNum.
		userNameEt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		userNameEt.setInputType(InputType.TYPE_CLASS_NUMBER);
		userNameEt.setHintTextColor(Color.parseColor("#a4a4a4"));
		userNameEt.setTextSize(15);

		// 输入用户名检验
		userNameErrorTv = new TextView(mContext);
		LinearLayout.LayoutParams userNameErrorParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		userNameErrorParams.setMargins(ResUtil.dp2px(mContext, MARGIN_LEFT), 0, 0, 0);
		userNameErrorTv.setLayoutParams(userNameErrorParams);
		userNameErrorTv.setTextSize(12);
		userNameErrorTv.setTextColor(Color.RED);
		userNameErrorTv.setVisibility(View.VISIBLE);

		// 获取短信验证码
		RelativeLayout codeLayout = new RelativeLayout(mContext);
		LinearLayout.LayoutParams codeLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				ResUtil.dp2px(mContext, HEIGHT_SENDSMS_BTN));
		codeLayoutParams.setMargins(ResUtil.dp2px(mContext, EDIT_MARGIN_LEFT), ResUtil.dp2px(mContext, MARGIN_TOP * 2),
				ResUtil.dp2px(mContext, EDIT_MARGIN_LEFT), 0);
		codeLayout.setLayoutParams(codeLayoutParams);

		validCodeEt = new CustomEditText(mContext, mThemeColor);
		RelativeLayout.LayoutParams validCodeParams = new RelativeLayout.LayoutParams(ResUtil.dp2px(mContext, 150),
				LayoutParams.MATCH_PARENT);
		validCodeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		validCodeEt.setLayoutParams(validCodeParams);
		validCodeEt.setHint("输入验证码");
		validCodeEt.setInputType(InputType.TYPE_CLASS_NUMBER);
		// With this cap of 6 and the length < 6 check in resetPassword, only a code of exactly 6
		// digits is accepted.
		validCodeEt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		validCodeEt.setHintTextColor(Color.parseColor("#a4a4a4"));
		validCodeEt.setTextSize(15);
		codeLayout.addView(validCodeEt);

		getValidCodeBtn = new CircleButton(mContext, mThemeColor);
		getValidCodeBtn.setId(getSmsCodeBtnId);
		RelativeLayout.LayoutParams getValidCodeParams = new RelativeLayout.LayoutParams(ResUtil.dp2px(mContext, 150),
				ResUtil.dp2px(mContext, HEIGHT_SENDSMS_BTN));
		getValidCodeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		getValidCodeBtn.setLayoutParams(getValidCodeParams);
		getValidCodeBtn.setText("获取短信验证码");
		getValidCodeBtn.setGravity(Gravity.CENTER);
		getValidCodeBtn.setTextSize(15);
		codeLayout.addView(getValidCodeBtn);

		// 验证码错误提示
		validCodeErrorTv = new TextView(mContext);
		LinearLayout.LayoutParams validCodeErrorParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		validCodeErrorParams.setMargins(ResUtil.dp2px(mContext, MARGIN_LEFT), 0, 0, 0);
		validCodeErrorTv.setLayoutParams(validCodeErrorParams);
		validCodeErrorTv.setTextSize(12);
		validCodeErrorTv.setTextColor(Color.RED);
		validCodeErrorTv.setVisibility(View.VISIBLE);

		// 输入新密码
		newPwdEt = new CustomEditText(mContext, mThemeColor);
		LinearLayout.LayoutParams newPwdParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		newPwdParams.setMargins(ResUtil.dp2px(mContext, EDIT_MARGIN_LEFT), ResUtil.dp2px(mContext, MARGIN_TOP * 2),
				ResUtil.dp2px(mContext, EDIT_MARGIN_LEFT), 0);
		newPwdEt.setLayoutParams(newPwdParams);
		newPwdEt.setHint("输入密码: 6至16位的数字、字母或字符");
		// Only the upper bound of 16 is enforced here; the rest of the rule in the hint is left to
		// EncUtil.isRightPwd.
		newPwdEt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
		newPwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		newPwdEt.setHintTextColor(Color.parseColor("#a4a4a4"));
		newPwdEt.setTextSize(15);

		// 密码错误提示
		newPwdErrorTv = new TextView(mContext);
		LinearLayout.LayoutParams newPwdErrorParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);// newPwd
		newPwdErrorParams.setMargins(ResUtil.dp2px(mContext, MARGIN_LEFT), 0, 0, 0);
		newPwdErrorTv.setLayoutParams(newPwdErrorParams);
		newPwdErrorTv.setTextSize(12);
		newPwdErrorTv.setTextColor(Color.RED);
		newPwdErrorTv.setVisibility(View.VISIBLE);
		newPwdErrorTv.setPadding(0, 0, 0, 0);

		// 重复密码
		rePwdEt = new CustomEditText(mContext, mThemeColor);
		LinearLayout.LayoutParams rePwdParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		rePwdParams.setMargins(ResUtil.dp2px(mContext, EDIT_MARGIN_LEFT), ResUtil.dp2px(mContext, MARGIN_TOP),
				ResUtil.dp2px(mContext, EDIT_MARGIN_LEFT), 0);
		rePwdEt.setLayoutParams(rePwdParams);
		rePwdEt.setHint("重复输入密码：两次输入密码必须一致");
		rePwdEt.setHintTextColor(Color.parseColor("#a4a4a4"));
		rePwdEt.setTextSize(15);
		rePwdEt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
		rePwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

		// 确认密码错误提示
		rePwdErrorTv = new TextView(mContext);
		LinearLayout.LayoutParams rePwdErrorParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		rePwdErrorParams.setMargins(ResUtil.dp2px(mContext, MARGIN_LEFT), 0, 0, 0);
		rePwdErrorTv.setLayoutParams(rePwdErrorParams);
		rePwdErrorTv.setTextSize(12);
		rePwdErrorTv.setTextColor(Color.RED);
		rePwdErrorTv.setVisibility(View.VISIBLE);
		rePwdErrorTv.setPadding(0, 0, 0, 0);

		// 接口错误提示
		messageErrorTv = new TextView(mContext);
		LinearLayout.LayoutParams messageErrorParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		messageErrorTv.setLayoutParams(messageErrorParams);
		messageErrorTv.setTextSize(12);
		messageErrorTv.setGravity(Gravity.CENTER);
		messageErrorTv.setTextColor(Color.RED);
		// Starts hidden, unlike the per-field error lines, which start visible but empty.
		messageErrorTv.setVisibility(View.GONE);
		messageErrorTv.setPadding(0, 0, 0, 0);

		// 点击按钮
		okBtn = new CircleButton(mContext, mThemeColor);// 确定
		okBtn.setId(okBtnId);
		LinearLayout.LayoutParams okBtnParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				ResUtil.dp2px(mContext, 45));
		okBtnParams.setMargins(ResUtil.dp2px(mContext, MARGIN_LEFT), 0, ResUtil.dp2px(mContext, MARGIN_LEFT), 0);
		okBtn.setLayoutParams(okBtnParams);
		okBtn.setText("确定");
		okBtn.setTextSize(18);

		// 定制密保找回入口
		if (mAppid != null && mAppid.contains("204001")) {
			// 密保找回
			pwdSafeTv = new TextView(mContext);
			pwdSafeTv.setId(pwdTvId);
			LinearLayout.LayoutParams pwdSafeParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			pwdSafeParams.gravity = Gravity.RIGHT;
			pwdSafeParams.rightMargin = ResUtil.dp2px(mContext, MARGIN_LEFT);
			// 17 - 7 gives a 10dp top margin.
			pwdSafeParams.topMargin = ResUtil.dp2px(mContext, MARGIN_LEFT - 7);
			pwdSafeTv.setLayoutParams(pwdSafeParams);
			pwdSafeTv.setText("密保找回？");
			pwdSafeTv.setPadding(0, 0, 0, 0);
			pwdSafeTv.setTextColor(mThemeColor);
			pwdSafeTv.setClickable(true);
			pwdSafeTv.setTextSize(15);
		}

		// 布局
		contentLayout.addView(userNameEt);
		contentLayout.addView(userNameErrorTv);

		contentLayout.addView(codeLayout);
		contentLayout.addView(validCodeErrorTv);

		contentLayout.addView(newPwdEt);
		contentLayout.addView(newPwdErrorTv);

		contentLayout.addView(rePwdEt);
		contentLayout.addView(rePwdErrorTv);

		contentLayout.addView(messageErrorTv);

		contentLayout.addView(okBtn);

		if (pwdSafeTv != null) {
			contentLayout.addView(pwdSafeTv);
		}

		contentLayout.setFocusable(true);
		contentLayout.setFocusableInTouchMode(true);

		scrollContent.addView(contentLayout);

		rootLayout.addView(titleBar);
		rootLayout.addView(scrollContent);

		return rootLayout;
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void setListener() {
		// The title bar's left image closes the screen without setting a result.
		titleBar.setLeftImageListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 点击获取验证码事件
		getValidCodeBtn.setOnClickListener(this);
		okBtn.setOnClickListener(this);
		if (pwdSafeTv != null) {
			pwdSafeTv.setOnClickListener(this);
		}
		// Touching or editing any of the four fields clears every error line through onTouch and
		// afterTextChanged.
		newPwdEt.setOnTouchListener(this);
		rePwdEt.setOnTouchListener(this);

		userNameEt.setOnTouchListener(this);
		validCodeEt.setOnTouchListener(this);

		newPwdEt.addTextChangedListener(this);
		rePwdEt.addTextChangedListener(this);

		userNameEt.addTextChangedListener(this);
		validCodeEt.addTextChangedListener(this);
	}

	@Override
	public void onClick(View view) {
		// Clears all error lines first, so each click starts from a blank state.
		setErrorMessage(null, "");
		switch (view.getId()) {

		// 获取验证码
		case getSmsCodeBtnId:
			getSmsCode();
			break;
		// 确认
		case okBtnId:
			resetPassword();
			break;
		// 密保找回
		case pwdTvId:
			if (mPwdSafeCallBack != null) {
				mPwdSafeCallBack.callback();
			}
			break;
		}
	}

	/**
	 * 获取短信验证码
	 * 
	 */
	private void getSmsCode() {

		mUsername = userNameEt.getText().toString();
		// Empty and malformed numbers get the same message and focus; no request is sent in either
		// case.
		if (EncUtil.isEmpty(mUsername)) {
			setErrorMessage(userNameErrorTv, "请输入正确的手机号码");
			userNameEt.requestFocus();
		} else if (!EncUtil.isRightPhoneNum(mUsername)) {
			setErrorMessage(userNameErrorTv, "请输入正确的手机号码");
			userNameEt.requestFocus();
		} else {
			// 隐藏错误提示
			setErrorMessage(null, "");

			if (mAuthnHelper != null) {
				// The listener only builds Messages and hands them to mHandler, so view work
				// happens on the main looper whichever thread runs this callback.
				mAuthnHelper.getSmsCode(mAppid, mAppkey, mUsername, "2", new TokenListener() {
					@Override
					public void onGetTokenComplete(JSONObject jsonObj) {
						// 获取短信验证码失败时，把失败原因等相关信息放在jsonObj的对应字段里
						if (null == jsonObj) {
							Message message = Message.obtain();
							message.what = GET_SMS_ERROR;
							message.obj = new String("获取短信验证码失败");
							mHandler.sendMessage(message);
							return;
						}

						int error = jsonObj.optInt("resultCode", -1);
						// Any code other than 102000 is an error, including -1 when resultCode is
						// missing; arg1 carries the code so setSmartErrorMessage can pick the
						// field.
						if (error != 102000) {// 成功状态码为102000

							// 获取短信验证码错误
							Message message = Message.obtain();
							message.what = GET_SMS_ERROR;
							message.arg1 = error;
							// 获取短信验证码错误
							String getSmsCodeError = getResultErrorString(error);
							if (TextUtils.isEmpty(getSmsCodeError)) {
								message.obj = jsonObj.optString("resultString");
							} else {
								message.obj = getSmsCodeError;
							}
							mHandler.sendMessage(message);

						} else {
							// 获取短信验证码成功
							if (timer != null) {
								timer.cancel();
							}
							// Daemon timer firing immediately and then every 1000 ms; each tick
							// only posts a message, and the handler does the counting.
							timer = new Timer(true);
							timer.schedule(new TimerTask() {
								@Override
								public void run() {
									// 倒计时未结束时更新按钮，结束后发送超时消息
									if (CURRENT_LIFE > 0) {
										mHandler.sendEmptyMessage(GET_SMS_SUCCESS);
									} else {
										mHandler.sendEmptyMessage(GET_SMS_TIMEOUT);
									}
								}
							}, 0, 1000);
						}
					}
				});
			}
		}
	}

	/**
	 * Maps result codes to user text; any code not listed returns "", which callers treat as "use
	 * the server text". 103109 and 103108 share one message.
	 */
	final String getResultErrorString(int code) {

		String error = "";
		switch (code) {
		// 手机号码错误
		case 103106:
			error = "请输入正确的手机号码";// "手机号码错误";
			break;
		// 手机号码未注册
		case 103103:
			error = "手机号码未注册";
			break;
		// 验证码错误
		case 103109:
			error = "短信验证码输入有误";// "验证码错误";
			break;
		// 验证码失效
		case 103108:
			error = "短信验证码输入有误";// "验证码失效";
			break;
		// 密码过于简单
		case 103131:
			error = "您的密码过于简单";// "密码过于简单";
			break;
		// 密码长度错误
		case 103266:
			error = "密码格式有误，请输入6至16位的数字、字母或字符";// "密码长度错误";
			break;
		}
		return error;
	}

	/**
	 * Routes a message to the error line of the field the code concerns. Example: 103266 goes to
	 * newPwdErrorTv; the null-JSON cases leave arg1 at 0 and fall to messageErrorTv.
	 */
	final void setSmartErrorMessage(int code, String msg) {
		switch (code) {
		// 手机号码错误
		case 103103:
		case 103106:
			setErrorMessage(userNameErrorTv, msg);
			break;
		// 验证码错误
		case 103109:
		case 103108:
			setErrorMessage(validCodeErrorTv, msg);
			break;
		// 密码过于简单
		case 103131:
		// 密码长度错误
		case 103266:
			setErrorMessage(newPwdErrorTv, msg);
			break;
		default:
			setErrorMessage(messageErrorTv, msg);
		}
	}

	/**
	 * Blanks all five error lines, then shows msg in tv, so at most one error is visible at a
	 * time; a null tv only clears.
	 */
	final void setErrorMessage(TextView tv, String msg) {
		messageErrorTv.setText("");
		userNameErrorTv.setText("");
		validCodeErrorTv.setText("");
		newPwdErrorTv.setText("");
		rePwdErrorTv.setText("");
		if (tv == null) {
			return;
		}

		tv.setText(msg);
		tv.setVisibility(View.VISIBLE);
	}

	// 密码重置
	private void resetPassword() {
		// Checks run in screen order and stop at the first failure, which sets one message and
		// focuses that field; the request is sent only when every check passes.
		mUsername = userNameEt.getText().toString();
		mValidCode = validCodeEt.getText().toString();
		mNewPassword = newPwdEt.getText().toString();
		mRePassword = rePwdEt.getText().toString();
		if (TextUtils.isEmpty(mUsername)) {
			setErrorMessage(userNameErrorTv, "请输入正确的手机号码");
			userNameEt.requestFocus();
		} else if (!EncUtil.isRightPhoneNum(mUsername)) {
			setErrorMessage(userNameErrorTv, "请输入正确的手机号码");
			userNameEt.requestFocus();
		} else if (TextUtils.isEmpty(mValidCode)) {
			setErrorMessage(validCodeErrorTv, "短信验证码输入有误");
			validCodeEt.requestFocus();
		} else if ((!TextUtils.isEmpty(mValidCode)) && mValidCode.length() < 6) {
			setErrorMessage(validCodeErrorTv, "短信验证码输入有误");
			validCodeEt.requestFocus();
		} else if (TextUtils.isEmpty(mNewPassword)) {
			setErrorMessage(newPwdErrorTv, "密码格式有误，请输入6至16位的数字、字母或字符");
			newPwdEt.requestFocus();
		} else if (!EncUtil.isRightPwd(mNewPassword)) {
			setErrorMessage(newPwdErrorTv, "密码格式有误，请输入6至16位的数字、字母或字符");
			newPwdEt.requestFocus();
		} else if (TextUtils.isEmpty(mRePassword)) {
			setErrorMessage(rePwdErrorTv, "两次密码输入不一致");
			rePwdEt.requestFocus();
		} else if (!mNewPassword.equals(mRePassword)) {
			setErrorMessage(rePwdErrorTv, "两次密码输入不一致");
			// On a mismatch the message appears under the repeat field, but focus goes back to the
			// new-password field.
			newPwdEt.requestFocus();
		} else {
			// 隐藏错误提示
			setErrorMessage(null, "");

			// 点击确定按钮，发起重置密码
			if (mAuthnHelper != null) {
				// This dialog stays up through the login step: RESET_PWD_SUCCESS does not dismiss
				// it, and it is dismissed by RESET_PWD_ERROR, LOGIN_SUCCEED or LOGIN_ERROR.
				showProgressDialog();
				// Arguments pass the new password before the SMS code.
				mAuthnHelper.resetPassword(mAppid, mAppkey, mUsername, mNewPassword, mValidCode, new TokenListener() {
					@Override
					public void onGetTokenComplete(JSONObject jsonObj) {
						// 重置密码失败时，把失败原因等相关信息放在jsonObj的对应字段里
						if (null == jsonObj) {
							Message message = Message.obtain();
							message.what = RESET_PWD_ERROR;
							message.obj = new String("重置密码失败");
							mHandler.sendMessage(message);
							return;
						}

						int error = jsonObj.optInt("resultCode", -1);
						if (error != 102000) {// 成功状态码为102000; 验证码错误时状态码为103109

							// 更新ui,显示错误信息
							Message message = Message.obtain();
							message.what = RESET_PWD_ERROR;
							message.arg1 = error;

							// 显示短信错误提示
							String smsError = getResultErrorString(error);
							if (TextUtils.isEmpty(smsError)) {
								message.obj = jsonObj.optString("resultString");
							} else {
								message.obj = smsError;
							}
							// Same code-to-text mapping as the SMS request; the handler also
							// reports false to mFindPwdCallBack.
							mHandler.sendMessage(message);
						} else {
							// 处理返回信息
							Message message = Message.obtain();
							message.what = RESET_PWD_SUCCESS;
							mHandler.sendMessage(message);
						}
					}
				});
			}
		}
	}

	// 重置密码成功后登录
	final void onLogin() {
		// Rechecks the values stored by resetPassword; a failed check only sets an error line and
		// sends no request.
		if (TextUtils.isEmpty(mUsername)) {
			setErrorMessage(userNameErrorTv, "请输入正确的手机号码");
		} else if (!EncUtil.isRightPhoneNum(mUsername)) {
			setErrorMessage(userNameErrorTv, "请输入正确的手机号码");
		} else if (TextUtils.isEmpty(mNewPassword)) {
			setErrorMessage(newPwdErrorTv, "请输入登录密码");
		} else if (mAuthnHelper != null) {
			showProgressDialog();
			// Logs in with the phone number and the new password, passing 2 as a fixed argument;
			// the result goes to parseResponseFromGetToken.
			mAuthnHelper.getAccessTokenByCondition(mAppid, mAppkey, 2, mUsername, mNewPassword,
					new TokenListener() {
						@Override
						public void onGetTokenComplete(JSONObject jsonObj) {
							parseResponseFromGetToken(jsonObj);
						}
					});
		}
	}

	/**
	 * Three failures become LOGIN_ERROR with text: null JSON, a code other than 102000, or a
	 * success without a token; only a success carrying a token reaches the parse step.
	 */
	final void parseResponseFromGetToken(JSONObject jsonObj) {
		Log.d(TAG, "json : " + (jsonObj == null ? "null" : "resultCode " + jsonObj.optInt("resultCode", -1)));
		// 获取token失败时，把失败原因等相关信息放在jsonObj的对应字段里
		if (null == jsonObj) {
			Message message = Message.obtain();
			message.what = LOGIN_ERROR;
			message.obj = new String("登录失败");
			mHandler.sendMessage(message);
		} else {

			int error = jsonObj.optInt("resultCode", -1);
			if (error != 102000) {
				// 成功状态码为102000

				// 更新ui,显示错误信息
				Message message = Message.obtain();
				message.what = LOGIN_ERROR;
				message.obj = jsonObj.optString("resultString");
				mHandler.sendMessage(message);
			} else {
				// Fallback null so that a missing token and an empty one both fail the isEmpty
				// check below.
				final String token = jsonObj.optString("token", null);
				if (TextUtils.isEmpty(token)) {
					// 处理返回信息
					Message message = Message.obtain();
					message.what = LOGIN_ERROR;
					message.obj = new String("token为空");
					mHandler.sendMessage(message);
				} else {
					// 对token解密
					new Thread() {
						@Override
						public void run() {

							if (mTokenProcess == null) {
								Log.d(TAG, "mTokenProcess is null");
								// Sent without obj, so the handler shows no text but still
								// finishes the screen.
								mHandler.sendEmptyMessage(LOGIN_ERROR);
								return;
							}
							JSONObject parseResult = mTokenProcess.parseToken(token);
							// When parseToken returns null no message is sent.
							if (parseResult != null) {
								Log.d(TAG, parseResult.toString());

								boolean result = parseResult.optBoolean("result");

								// 登录失败时的错误码
								int errorCode = parseResult.optInt("errorCode");

								// 登录失败时的错误原因
								String errorString = parseResult.optString("errorString");

								if (result) {
									// afterLogin receives the parse result in both branches; on
									// failure it is called after the error message has been
									// posted.
									mTokenProcess.afterLogin(parseResult);
									mHandler.sendEmptyMessage(LOGIN_SUCCEED);
								} else {
									Message message = Message.obtain();
									message.what = LOGIN_ERROR;
									if (!TextUtils.isEmpty(errorString)) {
										message.obj = errorString;
									} else {
										message.obj = new String("登录失败");
									}
									mHandler.sendMessage(message);

									// 登录失败后回调用户
									mTokenProcess.afterLogin(parseResult);
								}
							}
						}
					}.start();
				}
			}
		}
	}

	@Override
	protected void handleAsyncResult(JSONObject jsonObj) {
		// Null input becomes LOGIN_ERROR with "登录出错".
		if (null == jsonObj) {
			Message message = Message.obtain();
			message.what = LOGIN_ERROR;
			message.obj = new String("登录出错");
			mHandler.sendMessage(message);
		} else {
			LogUtil.debug("FindPasswordActivity handleAsyncResult", jsonObj.toString());

			// Same result/errorString handling as the token-parse thread, applied to a result
			// object passed in by the base class.
			boolean result = jsonObj.optBoolean("result");

			// 登录失败时的错误码
			int errorCode = jsonObj.optInt("errorCode");

			// 登录失败时的错误原因
			String errorString = jsonObj.optString("errorString");

			if (result) {
				mTokenProcess.afterLogin(jsonObj);
				mHandler.sendEmptyMessage(LOGIN_SUCCEED);
			} else {
				// 更新ui,显示错误信息
				Message message = Message.obtain();
				message.what = LOGIN_ERROR;
				if (!TextUtils.isEmpty(errorString)) {
					message.obj = errorString;
				} else {
					// Falls back to a fixed text when errorString is empty.
					message.obj = new String("登录失败");
				}
				mHandler.sendMessage(message);

				mTokenProcess.afterLogin(jsonObj);
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false lets the EditText still handle the touch normally after the errors are
		// cleared.
		setErrorMessage(null, "");
		return false;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Clears errors after every edit; the other two TextWatcher methods are left empty.
		setErrorMessage(null, "");
	}

	{
		// Built in the instance initializer, so it exists as soon as the object is constructed and
		// is never null in onDestroy or in the callbacks; tied to the main looper so all view
		// updates run there.
		mHandler = new Handler(Looper.getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case GET_SMS_SUCCESS:
					// Shows the current value before decrementing, and keeps the button disabled
					// for the whole countdown.
					getValidCodeBtn.setText("请(" + CURRENT_LIFE + ")秒后重试");
					CURRENT_LIFE--;
					getValidCodeBtn.setEnabled(false);
					break;
				case GET_SMS_TIMEOUT:
					// 倒计时结束，停止定时器以便重新获取验证码
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					// Resets the counter to 60 so the next countdown starts over.
					CURRENT_LIFE = LIFE_CIRCLE;
					getValidCodeBtn.setText("获取短信验证码");
					getValidCodeBtn.setEnabled(true);
					break;
				case GET_SMS_ERROR:
					if (msg.obj != null) {
						// arg1 holds the server code, which decides the error line; with no code
						// it goes to messageErrorTv.
						setSmartErrorMessage(msg.arg1, msg.obj.toString());
					}
					break;
				case RESET_PWD_ERROR:
					dismissProgressDialog();
					if (msg.obj != null) {
						setSmartErrorMessage(msg.arg1, msg.obj.toString());
					}
					if (mFindPwdCallBack != null) {
						mFindPwdCallBack.callback(false);
					}
					break;
				case RESET_PWD_SUCCESS:
					// 密码找回成功
					setErrorMessage(null, "");
					// Login starts here, and mFindPwdCallBack hears true right away, before the
					// login result arrives.
					onLogin();
					if (mFindPwdCallBack != null) {
						mFindPwdCallBack.callback(true);
					}
					break;
				case LOGIN_SUCCEED:
					dismissProgressDialog();
					// RESULT_OK is set only on a successful login.
					setResult(RESULT_OK);
					finish();
					break;
				case LOGIN_ERROR:
					dismissProgressDialog();
					if (msg.obj != null) {
						// The error text is set and the screen then finishes straight away.
						setErrorMessage(messageErrorTv, msg.obj.toString());
					}
					finish();
					break;
				}
			}
		};

	}

}
