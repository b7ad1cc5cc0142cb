/*
 * Builds a phone-number registration screen in code, validates its inputs, and then registers and
 * signs the user in. Clicks on the SMS-code and submit buttons call AuthnHelper with a
 * TokenListener. Each callback turns its result into a Message for mHandler, which runs on the
 * main looper and alone updates the views. A successful registration chains into onLogin, which
 * requests a token with the same phone number and password. parseResponseFromGetToken then hands
 * the token to TokenProcess on a separate thread, and the result comes back to mHandler as
 * LOGIN_SUCCEED or LOGIN_ERROR.
 */
package com.cmcc.migusso.sdk.ui;

import android.content.Intent;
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
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cmcc.migusso.sdk.auth.AuthnHelper;
import com.cmcc.migusso.sdk.auth.TokenListener;
import com.cmcc.migusso.sdk.common.MiguUI;
import com.cmcc.migusso.sdk.common.TokenProcess;
import com.cmcc.migusso.ssoutil.EncUtil;
import com.cmcc.util.LogUtil;
import com.cmcc.migusso.sdk.util.ResUtil;
import com.cmcc.migusso.sdk.activity.UserProtocolActivity;
import com.cmcc.migusso.sdk.view.CircleButton;
import com.cmcc.migusso.sdk.view.CustomEditText;
import com.cmcc.migusso.sdk.ui.TitleBar;
import com.renvilia.reader.ui.R;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * it is used to register user, get short message code for a new user
 *
 */
public class RegisterActivity extends BaseActivity implements TextWatcher, View.OnTouchListener
{
	/*
	 * member variables
	 */
	private static final String TAG = "RegisterActivity";

	private CustomEditText userNameEdt;

	/**
	 * Each input has its own red error view below it; setErrorMessage clears all of them before
	 * filling at most one.
	 */
	private TextView userNameErrorTv;

	private CustomEditText validCodeEdt;

	private TextView validCodeErrorTv;

	private CustomEditText newPwdEdt;

	private TextView newPwdErrorTv;

	private CustomEditText rePwdEdt;

	private TextView rePwdErrorTv;

	/**
	 * General error line, created GONE and made visible by setErrorMessage. It receives login
	 * errors and any server code that setSmartErrorMessage does not map to a field.
	 */
	TextView messageErrorTv;

	private CircleButton okBtn;

	private TextView userProtocolTv;

	/**
	 * Set to null in onDestroy; every call site checks for null, so a click after destruction
	 * starts no request.
	 */
	private AuthnHelper mAuthnHelper = null;

	private String mAppid = null;

	private String mAppkey = null;

	/**
	 * Read from the fields when a button is clicked. onLogin reuses mUsername and mNewPassword
	 * from the registerUser call that preceded it.
	 */
	private String mUsername = null;

	private String mValidCode = null;

	private String mNewPassword = null;

	private String mRePassword = null;

	private TitleBar titleBar;

	// accessory class for token processing
	TokenProcess mTokenProcess;

	// variables for timer count
	Timer timer;

	/**
	 * Countdown length in seconds; the timer ticks once per 1000 ms.
	 */
	int LIFE_CIRCLE = 60;

	/**
	 * Seconds left in the current countdown. Only mHandler decrements or resets it; the timer
	 * thread only reads it.
	 */
	int CURRENT_LIFE = LIFE_CIRCLE;

	CircleButton getValidCodeBtn;

	// constants for ui layout
	private static final float HEIGHT_SENDSMS_BTN = 33.0f;

	private static final float MARGIN_LEFT = 17.0f;

	private static final float MARGIN_TOP = 5.0f;

	private static final float EDIT_MARGIN_LEFT = 17.0f;

	/**
	 * These ids serve as case labels in onClick, so they must be distinct constants or the switch
	 * will not compile.
	 */
	private static final int okBtnId = R.id.et_message;

	private static final int getSmsCodeBtnId = R.id.send_message;

	private static final int userProtocolTvId = R.id.underline;

	private static final String USER_TIPS = "您正在注册咪咕账号，注册成功后可以登录所有咪咕业务，包括咪咕音乐、动漫、阅读、游戏、视频。";

	// constants for determining message among threads
	private static final int GET_SMS_SUCCESS = 17;

	/**
	 * Each msg.what code is produced by a request callback or by the countdown timer, and is
	 * consumed only in mHandler.handleMessage.
	 */
	private static final int GET_SMS_TIMEOUT = 18;

	private static final int GET_SMS_ERROR = 19;

	private static final int REGISTER_ERROR = 20;

	private static final int REGISTER_SUCCESS = 21;

	private static final int LOGIN_ERROR = 22;

	private static final int LOGIN_SUCCEED = 23;

	/*
	 * override methods
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initParams()
	{
		// The app id is read first because loadUIPramasByAppid is passed it.
		mAppid = MiguUI.getInstance().getAppid();
		loadUIPramasByAppid(mAppid);

		mAppkey = MiguUI.getInstance().getAppkey();
		mAuthnHelper = MiguUI.getInstance().getAuthnHelper();
		mTokenProcess = MiguUI.getInstance().getTokenProcess();

		// The theme color from MiguUI replaces mThemeColor only when isFree is set; the color is
		// later given to every CustomEditText and CircleButton.
		if (isFree)
		{
			mThemeColor = MiguUI.getInstance().getThemeColor();
		}
	}

	@Override
	protected void onDestroy()
	{
		mAuthnHelper = null;
		// Dropping queued messages stops a late callback or timer tick from touching views after
		// the activity is gone.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();

		// Cancelling the timer stops further countdown ticks; it is nulled so later code does not
		// reuse a cancelled Timer.
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
	}

	@Override
	protected View setContentView()
	{
		// Builds the whole view tree without XML: a title bar above a ScrollView that holds a
		// vertical form. The views are stored in fields for setListener, setErrorMessage and
		// mHandler, so this must run before them.
		LinearLayout layoutRoot = new LinearLayout(mContext);
		layoutRoot.setBackgroundColor(Color.WHITE);
		layoutRoot.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		layoutRoot.setOrientation(LinearLayout.VERTICAL);

		titleBar = new TitleBar(mContext);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				ResUtil.dp2px(mContext, 41));
		titleBar.setLayoutParams(params);
		titleBar.setTitle("注册");
		titleBar.setUnderlineVisiable(true);

		ScrollView scrollView = new ScrollView(mContext);
		scrollView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		scrollView.setVerticalScrollBarEnabled(false);

		LinearLayout layoutSms = new LinearLayout(mContext);
		layoutSms.setBackgroundColor(Color.WHITE);
		layoutSms.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		layoutSms.setOrientation(LinearLayout.VERTICAL);

		TextView userVendorTips = new TextView(mContext);
		LinearLayout.LayoutParams userTipParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		userTipParams.setMargins(ResUtil.dp2px(mContext, 16), ResUtil.dp2px(mContext, 15),
				ResUtil.dp2px(mContext, 16), 0);
		userVendorTips.setLayoutParams(userTipParams);
		userVendorTips.setTextSize(14);
		userVendorTips.setGravity(Gravity.LEFT);
		userVendorTips.setPadding(0, 0, 0, 0);
		userVendorTips.setText(USER_TIPS);
		userVendorTips.setTextColor(0xFF777777);

		userNameEdt = new CustomEditText(mContext, mThemeColor);
		LayoutParams userNameEdtParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		userNameEdtParams.setMargins(ResUtil.dp2px(mContext, MARGIN_LEFT),
				ResUtil.dp2px(mContext, MARGIN_TOP + 2), ResUtil.dp2px(mContext, MARGIN_LEFT), 0);
		userNameEdt.setLayoutParams(userNameEdtParams);
		userNameEdt.setHint("输入手机号");
		// Caps the phone number at 11 characters; EncUtil.isRightPhoneNum still decides validity
		// on submit.
		userNameEdt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		userNameEdt.setInputType(InputType.TYPE_CLASS_NUMBER);
		userNameEdt.setHintTextColor(Color.parseColor("#a4a4a4"));
		userNameEdt.setTextSize(15);

		userNameErrorTv = new TextView(mContext);
		LinearLayout.LayoutParams userNameErrorParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		userNameErrorParams.setMargins(ResUtil.dp2px(mContext, EDIT_MARGIN_LEFT), 0, 0, 0);
		userNameErrorTv.setLayoutParams(userNameErrorParams);
		userNameErrorTv.setTextSize(12);
		userNameErrorTv.setTextColor(Color.RED);
		userNameErrorTv.setVisibility(View.VISIBLE);
		userNameErrorTv.setPadding(0, 0, 0, 0);

		RelativeLayout rlLayoutValidCode = new RelativeLayout(mContext);
		LayoutParams rlValidCodeParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				ResUtil.dp2px(mContext, HEIGHT_SENDSMS_BTN));
		rlValidCodeParams.setMargins(ResUtil.dp2px(mContext, MARGIN_LEFT),
				ResUtil.dp2px(mContext, MARGIN_TOP), ResUtil.dp2px(mContext, MARGIN_LEFT), 0);
		rlLayoutValidCode.setLayoutParams(rlValidCodeParams);

		validCodeEdt = new CustomEditText(mContext, mThemeColor);
		// The code input and the send button share one 33 dp row. The input is pinned to the
		// bottom edge and the button to the right edge.
		RelativeLayout.LayoutParams validCodeEdtParams = new RelativeLayout.LayoutParams(
				ResUtil.dp2px(mContext, 150), LayoutParams.MATCH_PARENT);
		validCodeEdtParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		validCodeEdt.setLayoutParams(validCodeEdtParams);
		validCodeEdt.setHint("输入验证码");
		validCodeEdt.setInputType(InputType.TYPE_CLASS_NUMBER);
		// Combined with the length check in registerUser, which rejects fewer than 6 characters, a
		// code must be exactly 6 characters.
		validCodeEdt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		validCodeEdt.setHintTextColor(Color.parseColor("#a4a4a4"));
		validCodeEdt.setTextSize(15);
		rlLayoutValidCode.addView(validCodeEdt);

		getValidCodeBtn = new CircleButton(mContext, mThemeColor);
		// The id lets onClick tell this button apart from the submit button and the protocol link.
		getValidCodeBtn.setId(getSmsCodeBtnId);
		RelativeLayout.LayoutParams tvValidParams = new RelativeLayout.LayoutParams(
				ResUtil.dp2px(mContext, 150), ResUtil.dp2px(mContext, 33));
		tvValidParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		getValidCodeBtn.setLayoutParams(tvValidParams);
		getValidCodeBtn.setText("获取短信验证码");
		getValidCodeBtn.setGravity(Gravity.CENTER);
		getValidCodeBtn.setTextSize(15);
		rlLayoutValidCode.addView(getValidCodeBtn);

		validCodeErrorTv = new TextView(mContext);
		LinearLayout.LayoutParams validCodeErrorParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		validCodeErrorParams.setMargins(ResUtil.dp2px(mContext, EDIT_MARGIN_LEFT), 0, 0, 0);
		validCodeErrorTv.setLayoutParams(validCodeErrorParams);
		validCodeErrorTv.setTextSize(12);
		validCodeErrorTv.setTextColor(Color.RED);
		validCodeErrorTv.setVisibility(View.VISIBLE);
		validCodeErrorTv.setPadding(0, 0, 0, 0);

		newPwdEdt = new CustomEditText(mContext, mThemeColor);
		LayoutParams newPwdEdtParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		newPwdEdtParams.setMargins(ResUtil.dp2px(mContext, MARGIN_LEFT + 0),
				ResUtil.dp2px(mContext, MARGIN_TOP + 7), ResUtil.dp2px(mContext, MARGIN_LEFT), 0);

		newPwdEdt.setLayoutParams(newPwdEdtParams);
		newPwdEdt.setHint("输入密码: 6至16位的数字、字母或字符");
		// The 16-character cap matches the upper bound named in the hint; the lower bound and
		// character rules are checked by EncUtil.isRightPwd.
		newPwdEdt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
		newPwdEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		newPwdEdt.setHintTextColor(Color.parseColor("#a4a4a4"));
		newPwdEdt.setTextSize(15);

		newPwdErrorTv = new TextView(mContext);
		LinearLayout.LayoutParams newPwdErrorParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		newPwdErrorParams.setMargins(ResUtil.dp2px(mContext, EDIT_MARGIN_LEFT), 0, 0, 0);
		newPwdErrorTv.setLayoutParams(newPwdErrorParams);
		newPwdErrorTv.setTextSize(12);
		newPwdErrorTv.setTextColor(Color.RED);
		newPwdErrorTv.setVisibility(View.VISIBLE);
		newPwdErrorTv.setPadding(0, 0, 0, 0);

		rePwdEdt = new CustomEditText(mContext, mThemeColor);
		LayoutParams rePwdEdtParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		rePwdEdtParams.setMargins(ResUtil.dp2px(mContext, MARGIN_LEFT + 0),
				ResUtil.dp2px(mContext, MARGIN_TOP), ResUtil.dp2px(mContext, MARGIN_LEFT), 0);

		rePwdEdt.setLayoutParams(rePwdEdtParams);
		rePwdEdt.setHint("重复输入密码：两次输入密码必须一致");
		rePwdEdt.setHintTextColor(Color.parseColor("#a4a4a4"));
		rePwdEdt.setTextSize(15);
		rePwdEdt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
		rePwdEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

		rePwdErrorTv = new TextView(mContext);
		LinearLayout.LayoutParams rePwdErrorParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rePwdErrorParams.setMargins(ResUtil.dp2px(mContext, EDIT_MARGIN_LEFT), 0, 0, 0);
		rePwdErrorTv.setLayoutParams(rePwdErrorParams);
		rePwdErrorTv.setTextSize(12);
		rePwdErrorTv.setTextColor(Color.RED);
		rePwdErrorTv.setVisibility(View.VISIBLE);
		rePwdErrorTv.setPadding(0, 0, 0, 0);

		messageErrorTv = new TextView(mContext);
		LinearLayout.LayoutParams messageErrorParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		messageErrorTv.setLayoutParams(messageErrorParams);
		messageErrorTv.setTextSize(12);
		messageErrorTv.setGravity(Gravity.CENTER);
		messageErrorTv.setTextColor(Color.RED);
		messageErrorTv.setVisibility(View.VISIBLE);
		messageErrorTv.setPadding(0, 0, 0, 0);
		// Hidden until a message is routed to it; setErrorMessage makes the chosen view visible
		// but never hides one again.
		messageErrorTv.setVisibility(View.GONE);

		okBtn = new CircleButton(mContext, mThemeColor);
		okBtn.setId(okBtnId);
		LinearLayout.LayoutParams okBtnParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, ResUtil.dp2px(mContext, 45));
		okBtnParams.setMargins(ResUtil.dp2px(mContext, MARGIN_LEFT - 0), ResUtil.dp2px(mContext, 1 + 0),
				ResUtil.dp2px(mContext, MARGIN_LEFT), 0);
		okBtn.setLayoutParams(okBtnParams);
		okBtn.setText("立即注册并登录");
		okBtn.setTextSize(18);

		LinearLayout userProtocolLayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams userProtocolParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		userProtocolParams.topMargin = ResUtil.dp2px(mContext, 13);
		userProtocolParams.gravity = Gravity.CENTER_HORIZONTAL;
		userProtocolLayout.setLayoutParams(userProtocolParams);
		userProtocolLayout.setOrientation(LinearLayout.HORIZONTAL);

		TextView userProtocolTxTv = new TextView(mContext);
		userProtocolTxTv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		userProtocolTxTv.setText("注册并登录代表阅读并接受");
		userProtocolTxTv.setTextColor(0xFFA4A8A4);
		userProtocolTxTv.setTextSize(15);
		userProtocolLayout.addView(userProtocolTxTv);

		userProtocolTv = new TextView(mContext);
		userProtocolTv.setId(userProtocolTvId);
		LinearLayout.LayoutParams userProtocolTvParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		userProtocolTv.setLayoutParams(userProtocolTvParams);
		userProtocolTv.setText("《使用协议》");
		userProtocolTv.setTextColor(Color.BLUE);
		userProtocolTv.setTextSize(15);
		userProtocolLayout.addView(userProtocolTv);

		// The order of addView calls sets the top-to-bottom order of the form: each error view
		// sits directly under its input.
		layoutSms.addView(userVendorTips);
		layoutSms.addView(userNameEdt);
		layoutSms.addView(userNameErrorTv);
		layoutSms.addView(rlLayoutValidCode);
		layoutSms.addView(validCodeErrorTv);
		layoutSms.addView(newPwdEdt);
		layoutSms.addView(newPwdErrorTv);
		layoutSms.addView(rePwdEdt);
		layoutSms.addView(rePwdErrorTv);
		layoutSms.addView(messageErrorTv);
		layoutSms.addView(okBtn);
		layoutSms.addView(userProtocolLayout);

		// Lets the form container itself hold focus.
		layoutSms.setFocusable(true);
		layoutSms.setFocusableInTouchMode(true);

		scrollView.addView(layoutSms);

		layoutRoot.addView(titleBar);
		layoutRoot.addView(scrollView);

		return layoutRoot;
	}

	@Override
	protected void initView()
	{
	}

	@Override
	protected void onResume()
	{
		setErrorMessage(null, "");
		super.onResume();
	}

	@Override
	protected void setListener()
	{
		// The left image in the title bar closes the screen without any result being set.
		titleBar.setLeftImageListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getValidCodeBtn.setOnClickListener(this);
		okBtn.setOnClickListener(this);
		userProtocolTv.setOnClickListener(this);

		// Touching any input clears every error message. onTouch returns false, so the touch still
		// reaches the field.
		userNameEdt.setOnTouchListener(this);
		validCodeEdt.setOnTouchListener(this);
		newPwdEdt.setOnTouchListener(this);
		rePwdEdt.setOnTouchListener(this);

		// The activity watches all four inputs, so any edit also clears every error message
		// through afterTextChanged.
		userNameEdt.addTextChangedListener(this);
		validCodeEdt.addTextChangedListener(this);
		newPwdEdt.addTextChangedListener(this);
		rePwdEdt.addTextChangedListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// Stale errors are cleared before each action; validation then sets new ones.
		setErrorMessage(null, "");

		switch (v.getId())
		{
		case getSmsCodeBtnId:
			getSmsCode();
			break;

		case okBtnId:
			registerUser();
			break;

		// Opens the protocol screen without finishing this one, so back returns to the filled
		// form.
		case userProtocolTvId:
			Intent intent = new Intent(RegisterActivity.this, UserProtocolActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Empties all five error views, then, when tv is non-null, writes message into it and shows
	 * it. Passing null clears every error; for example setErrorMessage(newPwdErrorTv, m) leaves
	 * only m visible under the password field.
	 */
	final void setErrorMessage(TextView tv, String message)
	{
		messageErrorTv.setText("");
		userNameErrorTv.setText("");
		validCodeErrorTv.setText("");
		newPwdErrorTv.setText("");
		rePwdErrorTv.setText("");

		if (tv != null)
		{
			tv.setText(message);
			tv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Validates the phone number locally and asks the server to send a code. On success it starts
	 * the per-second countdown that locks the button.
	 */
	private void getSmsCode()
	{
		mUsername = userNameEdt.getText().toString();

		// An empty number and a malformed number give the same message and both move focus back to
		// the number field.
		if (EncUtil.isEmpty(mUsername))
		{
			setErrorMessage(userNameErrorTv, "请输入正确的手机号码");
			userNameEdt.requestFocus();
			return;
		}
		else if (!EncUtil.isRightPhoneNum(mUsername))
		{
			setErrorMessage(userNameErrorTv, "请输入正确的手机号码");
			userNameEdt.requestFocus();
			return;
		}
		else
			setErrorMessage(null, "");

		// Without a helper nothing is sent and no error is shown.
		if (mAuthnHelper != null)
			mAuthnHelper.getSmsCode(mAppid, mAppkey, mUsername, "1", new TokenListener() {

				@Override
				public void onGetTokenComplete(JSONObject responseObj)
				{

					// A null response becomes GET_SMS_ERROR with arg1 left at 0, so
					// setSmartErrorMessage puts the text in the general error line.
					if (responseObj == null)
					{
						Message msg = Message.obtain();
						msg.what = GET_SMS_ERROR;
						msg.obj = new String("获取短信验证码失败");
						mHandler.sendMessage(msg);
					}
					else
					{
						// A missing resultCode defaults to -1, so it is treated as a failure; only
						// 102000 counts as success.
						int code = responseObj.optInt("resultCode", -1);
						if (code != 102000)
						{
							Message msg = Message.obtain();
							msg.what = GET_SMS_ERROR;
							msg.arg1 = code;
							// Known codes get the local text from getResultErrorString. For any
							// other code, getResultErrorString returns an empty string, so the
							// server's resultString is shown instead.
							String errDes = getResultErrorString(code);
							if (TextUtils.isEmpty(errDes))
							{
								msg.obj = responseObj.optString("resultString");
							}
							else
							{
								msg.obj = errDes;
							}
							mHandler.sendMessage(msg);
						}
						else
						{
							// Any earlier countdown is cancelled first, so only one timer posts
							// ticks at a time.
							if (timer != null)
								timer.cancel();
							timer = new Timer(true);
							// Ticks start at once and repeat every 1000 ms. With CURRENT_LIFE at
							// 60, the first 60 ticks post GET_SMS_SUCCESS (showing 60 down to 1).
							// The 61st tick sees 0 and posts GET_SMS_TIMEOUT, about 60 s after the
							// request.
							timer.schedule(new TimerTask() {
								@Override
								public void run() {
									if (CURRENT_LIFE > 0)
										mHandler.sendEmptyMessage(GET_SMS_SUCCESS);
									else
										mHandler.sendEmptyMessage(GET_SMS_TIMEOUT);
								}
							}, 0, 1000);
						}
					}
				}
			});
	}

	/**
	 * Checks fields from top to bottom and stops at the first failure, putting its message under
	 * that field and focusing it. The server call is made only when all checks pass.
	 */
	private void registerUser()
	{
		mUsername = userNameEdt.getText().toString();
		mValidCode = validCodeEdt.getText().toString();
		mNewPassword = newPwdEdt.getText().toString();
		mRePassword = rePwdEdt.getText().toString();

		if (TextUtils.isEmpty(mUsername))
		{
			setErrorMessage(userNameErrorTv, "请输入正确的手机号码");
			userNameEdt.requestFocus();
			return;
		}
		else if (!EncUtil.isRightPhoneNum(mUsername))
		{
			setErrorMessage(userNameErrorTv, "请输入正确的手机号码");
			userNameEdt.requestFocus();
			return;
		}
		else if (TextUtils.isEmpty(mValidCode))
		{
			setErrorMessage(validCodeErrorTv, "短信验证码输入有误");
			validCodeEdt.requestFocus();
			return;
		}
		else if ((!TextUtils.isEmpty(mValidCode)) && (mValidCode.length() < 6))
		{
			setErrorMessage(validCodeErrorTv, "短信验证码输入有误");
			validCodeEdt.requestFocus();
			return;
		}
		else if (TextUtils.isEmpty(mNewPassword))
		{
			setErrorMessage(newPwdErrorTv, "密码格式有误，请输入6至16位的数字、字母或字符");
			newPwdEdt.requestFocus();
			return;
		}
		else if (!EncUtil.isRightPwd(mNewPassword))
		{
			setErrorMessage(newPwdErrorTv, "密码格式有误，请输入6至16位的数字、字母或字符");
			newPwdEdt.requestFocus();
			return;
		}
		else if (TextUtils.isEmpty(mRePassword))
		{
			setErrorMessage(rePwdErrorTv, "两次密码输入不一致");
			rePwdEdt.requestFocus();
			return;
		}
		else if (!mNewPassword.equals(mRePassword))
		{
			setErrorMessage(rePwdErrorTv, "两次密码输入不一致");
			newPwdEdt.requestFocus();
			return;
		}
		else
			setErrorMessage(null, "");

		if (mAuthnHelper != null)
		{
			// The progress dialog is dismissed by mHandler on REGISTER_ERROR. After
			// REGISTER_SUCCESS it stays up through the login that follows until a LOGIN_ message
			// arrives.
			showProgressDialog();
			mAuthnHelper.registerUser(mAppid, mAppkey, mUsername, mNewPassword, mValidCode,
					new TokenListener() {

						@Override
						public void onGetTokenComplete(JSONObject responseObj)
						{

							if (responseObj == null)
							{
								Message msg = Message.obtain();
								msg.what = REGISTER_ERROR;
								msg.obj = new String("抱歉，注册失败");
								mHandler.sendMessage(msg);
							}
							else
							{
								int code = responseObj.optInt("resultCode", -1);
								// Any code other than 102000, including the -1 default for a
								// missing field, is reported as a registration failure with arg1
								// carrying the code.
								if (code != 102000)
								{
									Message msg = Message.obtain();
									msg.what = REGISTER_ERROR;
									msg.arg1 = code;
									String errDes = getResultErrorString(code);
									if (TextUtils.isEmpty(errDes))
									{
										msg.obj = responseObj.optString("resultString");
									}
									else
									{
										msg.obj = errDes;
									}
									mHandler.sendMessage(msg);
								}
								else
								{
									// Success carries no data; mHandler continues with onLogin,
									// using the values captured above.
									mHandler.sendEmptyMessage(REGISTER_SUCCESS);
								}
							}
						}
					});
		}
	}

	/**
	 * Maps known result codes to local message text. Codes 103108 and 103109 share one message.
	 * Unknown codes return an empty string, never null, which callers treat as "use the server
	 * text".
	 */
	final String getResultErrorString(int code)
	{
		String errDes = "";
		switch (code)
		{
		case 103106:
			errDes = "请输入正确的手机号码";
			break;
		case 103109:
		case 103108:
			errDes = "短信验证码输入有误";
			break;
		case 103265:
			errDes = "该手机号码已注册";
			break;
		case 103266:
			errDes = "密码格式有误，请输入6至16位的数字、字母或字符";
			break;
		case 103131:
			errDes = "您的密码过于简单";
			break;

		default:
			break;
		}
		return errDes;
	}

	/**
	 * Routes a message to the error view of the field a code concerns. Both 103106 and 103265 go
	 * to the phone field, while 103266 and 103131 go to the password field. Unmapped codes,
	 * including 0 from a null response, go to the general line.
	 */
	final void setSmartErrorMessage(int code, String message)
	{
		switch (code)
		{
		case 103106:
			setErrorMessage(userNameErrorTv, message);
			break;

		case 103108:
		case 103109:
			setErrorMessage(validCodeErrorTv, message);
			break;

		case 103265:
			setErrorMessage(userNameErrorTv, message);
			break;

		case 103266:
			setErrorMessage(newPwdErrorTv, message);
			break;

		case 103131:
			setErrorMessage(newPwdErrorTv, message);
			break;

		default:
			setErrorMessage(messageErrorTv, message);
			break;
		}
	}

	/**
	 * Called by mHandler after REGISTER_SUCCESS. It re-checks the captured phone number and
	 * password, then requests an access token with them; the reply is handled in
	 * parseResponseFromGetToken.
	 */
	final void onLogin()
	{
		if (TextUtils.isEmpty(mUsername))
		{
			setErrorMessage(userNameErrorTv, "请输入正确的手机号码");
			return;
		}
		else if (!EncUtil.isRightPhoneNum(mUsername))
		{
			setErrorMessage(userNameErrorTv, "请输入正确的手机号码");
			return;
		}
		else if (TextUtils.isEmpty(mNewPassword))
		{
			setErrorMessage(newPwdErrorTv, "请输入登录密码");
			return;
		}
		else
		{
			if (mAuthnHelper != null)
			{
				// The dialog is shown again even if registration left it up; LOGIN_ERROR or
				// LOGIN_SUCCEED dismisses it.
				showProgressDialog();
				mAuthnHelper.getAccessTokenByCondition(mAppid, mAppkey, 2, mUsername, mNewPassword,
						new TokenListener() {

							@Override
							public void onGetTokenComplete(JSONObject responseObj)
							{
								parseResponseFromGetToken(responseObj);
							}
						});
			}
		}
	}

	final void parseResponseFromGetToken(JSONObject responseObj)
	{
		// only the result code is logged, the response carries the access token
		Log.d(TAG, "resultCode : " + (responseObj != null ? responseObj.optInt("resultCode", -1) : null));

		// A null response, a non-success code, or a missing token each post LOGIN_ERROR and return
		// before any thread is started.
		if (responseObj == null)
		{
			Message msg = Message.obtain();
			msg.what = LOGIN_ERROR;
			msg.obj = new String("登录失败");
			mHandler.sendMessage(msg);
			return;
		}

		int code = responseObj.optInt("resultCode", -1);
		if (code != 102000)
		{
			Message msg = Message.obtain();
			msg.what = LOGIN_ERROR;
			msg.obj = responseObj.optString("resultString");
			mHandler.sendMessage(msg);
			return;
		}

		// The default is null, so an absent token and an empty token both fail the isEmpty test.
		final String token = responseObj.optString("token", null);
		if (TextUtils.isEmpty(token))
		{
			Message msg = Message.obtain();
			msg.what = LOGIN_ERROR;
			msg.obj = new String("token为空");
			mHandler.sendMessage(msg);
			return;
		}

		// parseToken and afterLogin run on a new thread, and their outcome returns to the main
		// thread only through mHandler.
		new Thread() {
			@Override
			public void run()
			{
				// LOGIN_ERROR is sent with no obj, so mHandler shows no text and only dismisses
				// the dialog and finishes.
				if (mTokenProcess == null)
				{
					Log.d(TAG, "mTokenProcess is null");
					mHandler.sendEmptyMessage(LOGIN_ERROR);
					return;
				}

				// 解析token串
				JSONObject returnJSON = mTokenProcess.parseToken(token);

				if (returnJSON != null)
				{
					Log.d(TAG, returnJSON.toString());
					boolean result = returnJSON.optBoolean("result");
					int errorCode = returnJSON.optInt("errorCode");
					String errorDesc = returnJSON.optString("errorString");
					// afterLogin receives the parsed JSON on both success and failure. On failure
					// it is called after the error message has already been posted.
					if (result)
					{
						// 登录成功
						mTokenProcess.afterLogin(returnJSON);
						mHandler.sendEmptyMessage(LOGIN_SUCCEED);
					}
					else
					{
						// 登录失败
						Message msg = Message.obtain();
						msg.what = LOGIN_ERROR;
						// The error description from the parsed token is preferred; an empty one
						// falls back to a fixed login-failure text.
						if (!TextUtils.isEmpty(errorDesc))
						{
							msg.obj = errorDesc;
						}
						else
						{
							msg.obj = new String("登录失败");
						}

						mHandler.sendMessage(msg);

						mTokenProcess.afterLogin(returnJSON);
					}
				}
			}
		}.start();
	}

	@Override
	protected void handleAsyncResult(JSONObject returnJSON)
	{
		// A null result is reported as a login error with its own fixed text, so the user still
		// sees a message before the screen closes.
		if (returnJSON == null)
		{
			Message msg = Message.obtain();
			msg.what = LOGIN_ERROR;
			msg.obj = new String("登录出错");
			mHandler.sendMessage(msg);
			return;
		}

		LogUtil.debug(TAG + " handleAsyncResult", returnJSON.toString());
		boolean result = returnJSON.optBoolean("result");
		int errorCode = returnJSON.optInt("errorCode");
		String errorDesc = returnJSON.optString("errorString");
		// Same success and failure handling as the thread inside parseResponseFromGetToken, but it
		// runs on whichever thread calls this override.
		if (result)
		{
			// 登录成功
			mTokenProcess.afterLogin(returnJSON);
			mHandler.sendEmptyMessage(LOGIN_SUCCEED);
		}
		else
		{
			// 登录失败
			Message msg = Message.obtain();
			msg.what = LOGIN_ERROR;
			if (!TextUtils.isEmpty(errorDesc))
			{
				msg.obj = errorDesc;
			}
			else
			{
				msg.obj = new String("登录失败");
			}

			mHandler.sendMessage(msg);

			mTokenProcess.afterLogin(returnJSON);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Returning false leaves the touch unconsumed, so focus and the keyboard still behave
		// normally.
		setErrorMessage(null, "");
		return false;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		// Clears every error view after any edit in the four watched inputs.
		setErrorMessage(null, "");
	}

	/*
	 * Handler to process messages among threads
	 */
	Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg)
		{
			// Runs on the main looper, so every view update from callbacks and timer ticks happens
			// on the UI thread, one message at a time.
			switch (msg.what)
			{
			case GET_SMS_SUCCESS: {
				// Shows the current value and then decrements it. From 60, the label reads 60, 59,
				// ... 1 over successive ticks, and the button stays disabled throughout.
				String tips = "请(" + CURRENT_LIFE + ")秒后重试";
				getValidCodeBtn.setText(tips);
				CURRENT_LIFE = CURRENT_LIFE - 1;
				getValidCodeBtn.setEnabled(false);
			}
				break;
			// Ends the countdown: stops the timer, resets the counter to 60, and restores the
			// button text and enabled state for a new request.
			case GET_SMS_TIMEOUT: {
				if (timer != null)
				{
					timer.cancel();
					timer = null;
				}
				CURRENT_LIFE = LIFE_CIRCLE;
				getValidCodeBtn.setText("获取短信验证码");
				getValidCodeBtn.setEnabled(true);
			}
				break;
			case GET_SMS_ERROR: {
				// Without text there is nothing to show. A null-response failure does carry text,
				// so it always reaches setSmartErrorMessage.
				if (msg.obj == null)
					break;

				setSmartErrorMessage(msg.arg1, msg.obj.toString());
			}
				break;
			case REGISTER_ERROR: {
				// The dialog is dismissed before the null check, so it closes even when no text
				// follows.
				dismissProgressDialog();

				if (msg.obj == null)
					break;

				setSmartErrorMessage(msg.arg1, msg.obj.toString());
			}
				break;
			case REGISTER_SUCCESS: {
				setErrorMessage(null, "");
				// Registration succeeded, so login starts at once with the same phone number and
				// password.
				onLogin();
			}
				break;
			case LOGIN_ERROR: {
				dismissProgressDialog();

				if (msg.obj != null)
					setErrorMessage(messageErrorTv, msg.obj.toString());

				// Any login error closes the screen. The message set just before is shown only for
				// as long as the activity stays visible.
				finish();
			}
				break;
			case LOGIN_SUCCEED: {
				dismissProgressDialog();
				// RESULT_OK tells the starting activity that registration and login both
				// succeeded; there is no break here, so control falls into default, which only
				// exits the switch.
				setResult(RESULT_OK);
				finish();
			}
			default:break;
			}
		}
	};
}
