/*
 * Runs the single-sign-on login screen: password login, auto login on the carrier network,
 * hand-offs to SMS login, password recovery and registration, and up to four third-party login
 * icons. initData pulls configuration, the auth API and the handlers from the ResultJsonBuilder
 * singleton, and onCreate builds the layout from the fields it filled. Login requests go through
 * authnHelper with an AccessTokenCallback. Responses reach handleLoginResult or handleAsyncResult,
 * which post Messages to LoginHandler for the UI work. Static accessors give outside code access
 * to private state, and isNeedAlarm decides whether leaving the screen shows a toast.
 */
package com.cmcc.migusso.sdk.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.cmcc.migusso.sdk.auth.MiguAuthApi;
import com.cmcc.migusso.sdk.auth.MiguAuthFactory;
import com.cmcc.migusso.sdk.common.ICallBack;
import com.cmcc.migusso.sdk.common.ThirdEventListener;
import com.cmcc.migusso.sdk.common.TokenProcess;
import com.cmcc.migusso.sdk.view.CircleButton;
import com.cmcc.migusso.sdk.view.ClearEditText;
import com.cmcc.migusso.sdk.view.PasswordEditText;
import com.cmcc.migusso.sdk.view.TitleBar;
import com.cmcc.migusso.ssoutil.EncUtil;
import com.cmcc.migusso.ssoutil.HistoryInfoUtils;
import com.cmcc.migusso.ssoutil.ResUtil;
import com.cmcc.util.CommonUtils;
import com.cmcc.util.LogUtil;
import com.cmcc.util.ResourceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.pay.internal.SecurityContext;
import app.pay.internal.TitleBackListener;
import app.pay.internal.OldPasswordCallback;
import app.pay.internal.SetPasswordCallback;
import app.pay.internal.ThirdPartyListener;
import app.pay.internal.LayoutHandler;
import app.pay.internal.TitleRightListener;
import app.pay.internal.UsernameWatcher;
import app.pay.internal.LoginPasswordWatcher;
import app.pay.internal.HistoryDismissListener;
import app.pay.internal.ConditionCancelListener;
import app.pay.internal.AccessTokenCancelListener;
import app.pay.internal.SmsPermissionCallback;
import app.pay.internal.UserListAdapter;
import app.pay.internal.LoginHandler;
import app.pay.internal.TokenThread;
import app.pay.internal.AccessTokenCallback;
import app.pay.internal.SpHelper;
import app.pay.internal.ResultJsonBuilder;
import app.pay.internal.SmsRemindDialog;
import app.pay.internal.MessageDialog2;
import app.pay.internal.ConfirmDialog;
import app.pay.internal.LoadingDialog;
import app.pay.internal.EmailSuggestListener;

import org.json.JSONObject;

public class LoginActivity extends AbstractSsoBaseActivity implements
		View.OnLayoutChangeListener {

	/**
	 * Stamped with the current time on manual, auto and third-party login clicks; public, so other
	 * code can read it directly.
	 */
	public long lastClickTime;

	/**
	 * Captured untrimmed from the password field on a manual login click and exposed through
	 * getPassword.
	 */
	private String password;
	/**
	 * The resultString of a 102000 response that carried a token; showImplicitDialog uses it as
	 * the dialog message.
	 */
	private String resultMessage;

	private View rootView;
	private TitleBar titleBar;
	private ImageView logoImage;
	private RelativeLayout usernameLayout;
	private RelativeLayout otherLoginLayout;
	private ClearEditText usernameEdit;
	private ImageView usernameArrow;
	private PasswordEditText passwordEdit;
	private CircleButton loginButton;
	private CircleButton autoLoginButton;
	private TextView smsLoginText;
	private TextView forgetPwdText;
	private ImageView thirdIcon1, thirdIcon2, thirdIcon3, thirdIcon4;

	private UserListAdapter emailAdapter;
	private ListView emailListView;
	private PopupWindow emailPopup;
	private PopupWindow historyPopup;
	private UserListAdapter historyAdapter;
	private ListView historyListView;

	// record whether username is filled with history user;
	private boolean historyFilled = false;

	/**
	 * Only touched through isDialogShown and setDialogShown.
	 */
	private boolean dialogShown = false;

	/**
	 * Keys of eventListeners, sorted ascending in initData; the first four feed eventIdOne to
	 * eventIdFour.
	 */
	private ArrayList<Integer> eventIds = new ArrayList<Integer>();

	private List<String> historyUsers = null;
	/**
	 * Slots with no listener keep the default 0, for which getLogoText returns null.
	 */
	private int eventIdOne, eventIdTwo, eventIdThree, eventIdFour;
	private String iconTextOne = null, iconTextTwo = null,
			iconTextThree = null, iconTextFour = null;

	/**
	 * 2dp converted to pixels in onCreate, used as padding on every side of both popup lists.
	 */
	private int listPadding;

	/**
	 * Static, so the value is shared by every instance and outlives the activity; set and read
	 * only through the static accessors below.
	 */
	private static long lastLoginTime;
	private static long lastEventTime;

	/**
	 * Maps an event id to an SpHelper whose listener handles third-party login when the ShareSDK
	 * path is off. A null map hides the third-party row entirely.
	 */
	private Map<Integer, SpHelper> eventListeners;

	private LoadingDialog loadingDialog = null;
	private MessageDialog2 tipDialog = null;
	private ConfirmDialog implicitDialog = null;
	private String userName;

	/**
	 * Flipped by each tap on the username arrow; reset by dismissHistoryPopup when a popup was
	 * showing, and by clearHistoryShowing.
	 */
	private boolean isHistoryShowing = false;
	/**
	 * Only read and written through isLoginPending and setLoginPending.
	 */
	private boolean isLoginPending = false;

	private MiguAuthApi authnHelper;
	private TokenProcess tokenProcess;
	/**
	 * Armed in onResume and cleared by every deliberate exit path (login success, launching
	 * another screen, back or home key). onPause toasts only while it is still set.
	 */
	private boolean isNeedAlarm;
	/**
	 * Copied from the builder's enabled flag in initData; false hides the register button on the
	 * title bar.
	 */
	private boolean showTitleBar = true;
	/**
	 * Copied from the builder's autoLogin flag in onCreate and read through isSmsEnabled.
	 */
	private boolean isSmsEnabled = false;

	/**
	 * Both are filled from a 102000 response; showImplicitDialog picks a dialog when implicit is
	 * "0" or "1".
	 */
	private String username_result = null;
	private String implicit = null;

	/**
	 * Host callback that onBackPressed runs before the screen closes.
	 */
	private ICallBack callback;

	/**
	 * Receives every login-result message. onDestroy nulls it, so each post checks for null and
	 * results that arrive late are dropped.
	 */
	private LoginHandler handler;
	/**
	 * Gets a message on each layout change, with obj 1 when the soft keyboard is judged open and 2
	 * when it is closed.
	 */
	private LayoutHandler layoutHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the keyboard hidden at start and pans the window rather than resizing it, so
		// onLayoutChange can measure how much of the content the keyboard covers.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// Must run before setContentView; the platform rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceUtil.getLayoutId(this, "sso_activity_login"));

		rootView = (LinearLayout) findViewById(ResourceUtil.getId(this, "sso_login_root"));

		titleBar = (TitleBar) findViewById(ResourceUtil.getId(this, "sso_login_title_bar"));
		logoImage = (ImageView) findViewById(ResourceUtil.getId(this, "sso_login_logoImgvId"));

		usernameLayout = (RelativeLayout) findViewById(ResourceUtil.getId(this, "sso_login_username_layout"));
		otherLoginLayout = (RelativeLayout) findViewById(ResourceUtil.getId(this, "sso_other_login_way_rl"));
		usernameEdit = (ClearEditText) findViewById(ResourceUtil.getId(this, "sso_login_username_edt"));
		usernameArrow = (ImageView) findViewById(ResourceUtil.getId(this, "sso_login_username_imgR"));
		passwordEdit = (PasswordEditText) findViewById(ResourceUtil.getId(this, "sso_login_password_edt"));
		loginButton = (CircleButton) findViewById(ResourceUtil.getId(this, "sso_login_btn"));
		autoLoginButton = (CircleButton) findViewById(ResourceUtil.getId(this, "sso_login_autologin_btn"));
		smsLoginText = (TextView) findViewById(ResourceUtil.getId(this, "sso_login_smslogin_tv"));
		forgetPwdText = (TextView) findViewById(ResourceUtil.getId(this, "sso_login_forgetpwd_tv"));
		titleBar.setRightText(getResources().getString(
				ResourceUtil.getStringId(this, "sso_str_register")));
		titleBar.setThemeColor(getResources().getColor(
				ResourceUtil.getColorId(this, "sso_color_maintheme")));

		String logoStr = null;
		if (TextUtils.isEmpty(appId)) {
			logoStr = null;
		} else if (appId.contains("")) {
			logoStr = "";
		} else if (appId.contains("")) {
			logoStr = "";
		} else if (appId.contains("")) {
			logoStr = "";
		} else if (appId.contains("")) {
			logoStr = "";
		} else if (appId.contains("")) {
			logoStr = "";
		} else {
			logoStr = null;
		}
		LogUtil.error("logoStr", "appid:" + appId + ",logoStr:" + logoStr);

		// When no asset logo name is chosen, the logo falls back to the resource id held in the
		// builder's step field, shown at wrap-content size.
		int logoId = ResultJsonBuilder.getInstance().step;

		if (!TextUtils.isEmpty(logoStr)) {
			logoImage.setBackgroundDrawable(ResUtil.getDrawableFromAsserts(
					context, logoStr));
		} else {
			ViewGroup.LayoutParams layoutParams = logoImage.getLayoutParams();
			layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			logoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			logoImage.setLayoutParams(layoutParams);
			logoImage.setImageResource(logoId);
		}

		thirdIcon1 = (ImageView) findViewById(ResourceUtil.getId(this, "sso_login_thirdlogin_iv_1"));
		thirdIcon2 = (ImageView) findViewById(ResourceUtil.getId(this, "sso_login_thirdlogin_iv_2"));
		thirdIcon3 = (ImageView) findViewById(ResourceUtil.getId(this, "sso_login_thirdlogin_iv_3"));
		thirdIcon4 = (ImageView) findViewById(ResourceUtil.getId(this, "sso_login_thirdlogin_iv_4"));
		// Each icon is fixed at 32dp square. These params objects are changed in place and then
		// applied in the count-based branches below.
		RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) thirdIcon1
				.getLayoutParams();
		layoutParams1.width = ResUtil.dp2px(context, 32.0F);
		layoutParams1.height = ResUtil.dp2px(context, 32.0F);

		RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) thirdIcon2
				.getLayoutParams();
		layoutParams2.width = ResUtil.dp2px(context, 32.0F);
		layoutParams2.height = ResUtil.dp2px(context, 32.0F);

		RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) thirdIcon3
				.getLayoutParams();
		layoutParams3.width = ResUtil.dp2px(context, 32.0F);
		layoutParams3.height = ResUtil.dp2px(context, 32.0F);

		RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) thirdIcon4
				.getLayoutParams();
		layoutParams4.width = ResUtil.dp2px(context, 32.0F);
		layoutParams4.height = ResUtil.dp2px(context, 32.0F);

		LogUtil.debug("mOneIconStr: " + iconTextOne + " mTwoIconStr: "
				+ iconTextTwo + " , mTthreeIconStr : " + iconTextThree
				+ " , mFourIconStr : " + iconTextFour);
		// Placement depends on how many listeners exist. With zero or more than four, the row is
		// visible but no branch sets images or positions.
		if (eventListeners == null) {
			otherLoginLayout.setVisibility(View.GONE);
		} else {
			otherLoginLayout.setVisibility(View.VISIBLE);
			if (eventListeners.size() == 1) {
				layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
				thirdIcon1.setLayoutParams(layoutParams1);
				thirdIcon1.setImageDrawable(ResUtil.getDrawableFromAsserts(
						context, iconTextOne));
			} else if (eventListeners.size() == 2) {
				// Two icons get equal outer margins: (screen width - 2*32dp - 35dp) / 2. On a
				// 360px-wide screen at density 1 this is (360 - 64 - 35) / 2 = 130, leaving a 36px
				// gap between the icons.
				int margin = (getResources().getDisplayMetrics().widthPixels
						- ResUtil.dp2px(context, 32.0F) * 2 - ResUtil.dp2px(
						context, 35.0F)) / 2;
				layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				layoutParams1.leftMargin = margin;
				thirdIcon1.setLayoutParams(layoutParams1);
				thirdIcon1.setImageDrawable(ResUtil.getDrawableFromAsserts(
						context, iconTextOne));
				layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				layoutParams2.rightMargin = margin;
				thirdIcon2.setLayoutParams(layoutParams2);
				thirdIcon2.setImageDrawable(ResUtil.getDrawableFromAsserts(
						context, iconTextTwo));
			} else if (eventListeners.size() == 3) {
				// Three icons: the outer two sit 50dp from the edges and the middle one is
				// centred.
				int margin = ResUtil.dp2px(context, 50.0F);
				layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				layoutParams1.leftMargin = margin;
				thirdIcon1.setLayoutParams(layoutParams1);
				thirdIcon1.setImageDrawable(ResUtil.getDrawableFromAsserts(
						context, iconTextOne));
				layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
				thirdIcon2.setLayoutParams(layoutParams2);
				thirdIcon2.setImageDrawable(ResUtil.getDrawableFromAsserts(
						context, iconTextTwo));
				layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				layoutParams3.rightMargin = margin;
				thirdIcon3.setLayoutParams(layoutParams3);
				thirdIcon3.setImageDrawable(ResUtil.getDrawableFromAsserts(
						context, iconTextThree));
			} else if (eventListeners.size() == 4) {
				// Four icons split the spare width into five equal gaps: (width - 4*32dp) / 5. At
				// 360px and density 1 that is (360 - 128) / 5 = 46. Icons 1 and 4 are pinned to
				// the edges, and 2 and 3 are placed relative to them.
				int margin = (getResources().getDisplayMetrics().widthPixels - ResUtil
						.dp2px(context, 32.0F) * 4) / 5;
				layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				layoutParams1.leftMargin = margin;
				thirdIcon1.setLayoutParams(layoutParams1);
				thirdIcon1.setImageDrawable(ResUtil.getDrawableFromAsserts(
						context, iconTextOne));
				layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				layoutParams4.rightMargin = margin;
				thirdIcon4.setLayoutParams(layoutParams4);
				thirdIcon4.setImageDrawable(ResUtil.getDrawableFromAsserts(
						context, iconTextFour));

				layoutParams2.addRule(RelativeLayout.RIGHT_OF,
						thirdIcon1.getId());
				layoutParams2.leftMargin = margin;
				thirdIcon2.setLayoutParams(layoutParams2);
				thirdIcon2.setImageDrawable(ResUtil.getDrawableFromAsserts(
						context, iconTextTwo));
				layoutParams3.addRule(RelativeLayout.LEFT_OF,
						thirdIcon4.getId());
				layoutParams3.rightMargin = margin;
				thirdIcon3.setLayoutParams(layoutParams3);
				thirdIcon3.setImageDrawable(ResUtil.getDrawableFromAsserts(
						context, iconTextThree));
			}
		}

		// Prefills the most recent history user and records that the field was filled this way, so
		// other code can tell through isHistoryFilled.
		List<String> users = HistoryInfoUtils
				.getUsers(context);
		if (users != null && users.size() > 0) {
			usernameEdit.setText(users.get(0));
			historyFilled = true;
		}

		// Starts disabled; nothing in this class enables it again, and getLoginButton exposes it
		// to other code.
		loginButton.setEnabled(false);

		// hide auto login button outside the CMCC network
		if (!CommonUtils.isCmccNet(context))
			autoLoginButton.setVisibility(View.GONE);

		// The builder's state field selects the username input mode. States 1 and 2 take free text
		// up to 40 characters with different hints, and 3 takes digits only, up to 11 characters.
		// Any other value keeps the state-1 defaults set above.
		int loginType = ResultJsonBuilder.getInstance().state;
		String showedHint = context.getString(ResourceUtil.getStringId(context,
				"str_login_username_edit_hint"));
		InputFilter[] inputFilters = { new InputFilter.LengthFilter(40) };
		int inputType = InputType.TYPE_CLASS_TEXT;
		switch (loginType) {
		case 1:
			inputType = InputType.TYPE_CLASS_TEXT;
			showedHint = context.getString(ResourceUtil.getStringId(context,
					"str_login_username_edit_hint"));
			inputFilters = new InputFilter[] { new InputFilter.LengthFilter(40) };
			break;
		case 2:
			inputType = InputType.TYPE_CLASS_TEXT;
			showedHint = context.getString(ResourceUtil.getStringId(context,
					"str_login_username_edit_hint_no_username"));
			inputFilters = new InputFilter[] { new InputFilter.LengthFilter(40) };

			break;
		case 3:
			inputType = InputType.TYPE_CLASS_NUMBER;
			showedHint = context.getString(ResourceUtil.getStringId(context,
					"str_login_username_edit_hint_only_phoneNum"));
			inputFilters = new InputFilter[] { new InputFilter.LengthFilter(11) };
			break;
		default:
			break;
		}
		usernameEdit.setHint(showedHint);
		usernameEdit.setFilters(inputFilters);
		usernameEdit.setInputType(inputType);
		if (!showTitleBar)
			titleBar.rightButton.setVisibility(View.GONE);

		isSmsEnabled = ResultJsonBuilder.getInstance().autoLogin;

		listPadding = ResUtil.dp2px(this, 2.0F);

		titleBar.setBackClickListener(new TitleBackListener(this));
		titleBar.setRightListener(new TitleRightListener(this));

		usernameEdit.addTextChangedListener(new UsernameWatcher(this));
		passwordEdit.addTextChangedListener(new LoginPasswordWatcher(this));
		usernameEdit.focusListener = new EmailSuggestListener(this);

		// The activity is the click listener for all these views; onClick dispatches on the view
		// id.
		loginButton.setOnClickListener(this);
		autoLoginButton.setOnClickListener(this);
		smsLoginText.setOnClickListener(this);
		forgetPwdText.setOnClickListener(this);
		usernameArrow.setOnClickListener(this);

		thirdIcon1.setOnClickListener(this);
		
		thirdIcon2.setOnClickListener(this);
		thirdIcon3.setOnClickListener(this);
		thirdIcon4.setOnClickListener(this);

		// Every layout pass of the root triggers onLayoutChange, which drives keyboard detection
		// and popup re-anchoring.
		rootView.addOnLayoutChangeListener(this);
	}

	/**
	 * Maps event ids 1 to 4 to the asset names used for the third-party icons. Any other id,
	 * including the 0 left in unused slots, gives null.
	 */
	private static String getLogoText(int eventId) {
		String text = null;
		switch (eventId) {
		case 1:
			text = "";
			break;
		case 2:
			text = "";
			break;
		case 3:
			text = "";
			break;
		case 4:
			text = "";
			break;
		default:
			text = null;
			break;
		}
		return text;
	}

	/**
	 * Reads appId, account, token process, callback and listener map from the builder singleton,
	 * and creates the auth API and both handlers. Ids are sorted, so icons follow ascending id
	 * order: keys {4, 1, 2} become [1, 2, 4], giving one=1, two=2, three=4, with four left at 0.
	 * With more than four keys none of the branches assign, and every slot stays 0.
	 */
	@Override
	protected final void initData() {
		appId = ResultJsonBuilder.getInstance().appId;
		accountName = ResultJsonBuilder.getInstance().accountName;

		authnHelper = MiguAuthFactory.createMiguApi(this);
		tokenProcess = ResultJsonBuilder.getInstance().tokenProcess;
		handler = new LoginHandler(this);
		layoutHandler = new LayoutHandler(this);

		eventListeners = ResultJsonBuilder.getInstance().resultMap;
		if (eventListeners != null) {
			for (Map.Entry<Integer, SpHelper> entry : eventListeners
					.entrySet()) {
				eventIds.add(entry.getKey());
			}
			Collections.sort(eventIds);

			LogUtil.debug("mEventIds " + eventIds.toString());

			if (eventIds.size() == 4) {
				eventIdOne = eventIds.get(0);
				eventIdTwo = eventIds.get(1);
				eventIdThree = eventIds.get(2);
				eventIdFour = eventIds.get(3);
			} else if (eventIds.size() == 3) {
				eventIdOne = eventIds.get(0);
				eventIdTwo = eventIds.get(1);
				eventIdThree = eventIds.get(2);
			} else if (eventIds.size() == 2) {
				eventIdOne = eventIds.get(0);
				eventIdTwo = eventIds.get(1);
			} else if (eventIds.size() == 1) {
				eventIdOne = eventIds.get(0);
			}
			iconTextOne = getLogoText(eventIdOne);
			iconTextTwo = getLogoText(eventIdTwo);
			iconTextThree = getLogoText(eventIdThree);
			iconTextFour = getLogoText(eventIdFour);
		}

		callback = ResultJsonBuilder.getInstance().iCallBack;
		showTitleBar = ResultJsonBuilder.getInstance().enabled;
	}

	/**
	 * Handles a result delivered through the base class. A null response posts a default message.
	 * Otherwise a success stores the typed username in history (skipped after doLogin, which
	 * clears it), disarms the leave toast, runs onLoginSuccess and posts what 16; a failure posts
	 * what 20 with errorString. tokenProcess sees the raw response in both cases before the
	 * message is posted.
	 */
	@Override
	protected final void handleAsyncResult(JSONObject res) {
		authnHelper.requestServiceToSaveRespDate();
		if (res == null) {
			Message msg = Message.obtain();
			msg.obj = "";
			if (handler != null)
				handler.sendMessage(msg);
		} else {
			LogUtil.debug("LoginActivity handle AsyncResult ", res.toString());

			boolean result = res.optBoolean("result");
			String errorString = res.optString("errorString");

			Message msg = Message.obtain();
			if (result) {
				if (!TextUtils.isEmpty(userName)) {
					HistoryInfoUtils.insertUser(context, userName);
				}
				isNeedAlarm = false;
				onLoginSuccess();
				msg.what = 16;
			} else {
				msg.what = 20;
				if (!TextUtils.isEmpty(errorString))
					msg.obj = errorString;
				else
					msg.obj = new String("");
			}

			if (tokenProcess != null)
				tokenProcess.afterLogin(res);
			if (handler != null)
				handler.sendMessage(msg);
		}
	}

	/**
	 * Request codes 50 and 51 come from the SMS-login and forgot-password taps in onClick. For 50
	 * to 53, any result other than RESULT_OK returns and keeps this screen open. Results that fall
	 * through reach the finish at the end, and 54 finishes whatever its result code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resulCode, Intent data) {
		super.onActivityResult(requestCode, resulCode, data);
		LogUtil.debug("LoginActivity", "onActivityResult " + " requestCode : "
				+ requestCode + " resulCode : " + resulCode);
		switch (requestCode) {
		case 50:
			// 从SMSLOGINACTIVITY返回后关闭登录界面
			if (resulCode == Activity.RESULT_OK) {
				LogUtil.debug("LoginActivity", "BACK FROM SMSLOGINACTIVITY SUCCESS.");
			} else {
				return;
			}
			break;
		case 51:
			// 从找回密码界面返回
			if (resulCode == Activity.RESULT_OK) {
				LogUtil.debug("LoginActivity", "BACK FROM FINDPASSWORDACTIVITY SUCCESS.");
			} else {
				return;
			}
			break;
		case 52:
			// 从注册界面返回
			if (resulCode == Activity.RESULT_OK) {
				LogUtil.debug("LoginActivity", "BACK FROM REGISTERACTIVITY SUCCESS.");
			} else if (resulCode == 37
					&& data != null) {
				String user = data
						.getStringExtra("ALREADY_REGISTER_USER");
				if (user != null && EncUtil.isRightPhoneNum(user)) {
					usernameEdit.setText(user);
					return;
				} else {
					return;
				}
			} else {
				return;
			}
			break;
		case 53:
			// 从安全验证界面返回
			if (resulCode == Activity.RESULT_OK) {
				LogUtil.debug("LoginActivity", "BACK FROM SECURITYVERIFYACTIVITY SUCCESS.");
				if (!TextUtils.isEmpty(userName)) {
					HistoryInfoUtils.insertUser(context, userName);
				}
			} else {
				return;
			}
			break;
		case 54:
			// 从修改密码界面返回
			LogUtil.debug("LoginActivity", "BACK FROM CHANGEPASSWORDACTIVITY.");
			break;
		default:
			return;
		}
		// Disarmed first so onPause does not toast while this screen closes on purpose.
		isNeedAlarm = false;
		finish();

	}

	@Override
	public void onBackPressed() {
		// Gives the host a chance to react before the screen closes.
		if (callback != null)
			callback.callback();
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceUtil.getId(this, "sso_login_btn")) {
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(INPUT_METHOD_SERVICE);
			// Hides the keyboard before validation, so any toast or dialog is not covered.
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			lastClickTime = System.currentTimeMillis();
			// The username is trimmed but the password is not, so spaces in a password are sent as
			// typed.
			userName = usernameEdit.getText().toString().trim();
			password = passwordEdit.getText().toString();
			if (TextUtils.isEmpty(userName)) {
				showToast("");
			} else if (TextUtils.isEmpty(password)) {
				showToast("");
			} else {
				// In phone-only mode (state 3) the username must pass the phone-number check
				// before any request is made.
				if (ResultJsonBuilder.getInstance().state == 3
						&& !EncUtil.isRightPhoneNum(userName)) {
					tipDialog = new MessageDialog2(context, "请输入正确的手机号码");
					tipDialog.show();
				} else {
					if (authnHelper == null) {
						LogUtil.error("LoginActivity", "authnHelper is null");
						return;
					}
					showProgress("");
					// The user cannot cancel the progress dialog, yet a cancel listener is still
					// attached for cancels made in code.
					setProgressCancelable(false);
					progressDialog
							.setOnCancelListener(new ConditionCancelListener(
									this));
					authnHelper.getAccessTokenByCondition(appId, accountName,
							2, userName,
							password,
							new AccessTokenCallback(this, "mannal"));
				}
			}
		} else if (v.getId() == ResourceUtil.getId(this, "sso_login_autologin_btn")) {
			// 自动登录
			LogUtil.debug("loginActivity runs on thread "
					+ Thread.currentThread().getName());
			lastClickTime = System.currentTimeMillis();
			// Auto login sends no credentials; doLogin clears userName and asks for a token with
			// type "default".
			doLogin("default");

		} else if (v.getId() == ResourceUtil.getId(this, "sso_login_smslogin_tv")) {
			// 短信登录
			isNeedAlarm = false;
			Intent smsLoginIntent = new Intent(this, SmsLoginActivity.class);
			if (EncUtil.isRightPhoneNum(usernameEdit.getText()
					.toString().trim())) {
				smsLoginIntent.putExtra("INPUT_PHONENUMBER",
						usernameEdit.getText().toString().trim());
			}
			smsLoginIntent.putExtra("FROM_DEFAULT_LOGINACTIVITY", true);
			startActivityForResult(smsLoginIntent, 50);
		} else if (v.getId() == ResourceUtil.getId(this, "sso_login_forgetpwd_tv")) {
			// 忘记密码
			isNeedAlarm = false;
			Intent findPasswordIntent = new Intent(this,
					InputPhone4FindPasswordActivity.class);
			if (EncUtil.isRightPhoneNum(usernameEdit.getText()
					.toString().trim())) {
				findPasswordIntent.putExtra("INPUT_PHONENUMBER",
						usernameEdit.getText().toString().trim());
			}
			findPasswordIntent.putExtra("FROM_DEFAULT_LOGINACTIVITY",
					true);
			startActivityForResult(findPasswordIntent, 51);

		} else if (v.getId() == ResourceUtil.getId(this, "sso_login_thirdlogin_iv_1")) {
			// isFastClick debounces repeated taps so one tap starts only one third-party flow.
			if (!CommonUtils.isFastClick()) {
				isNeedAlarm = false;
				onThirdLoginClick(eventIdOne);
			}
		} else if (v.getId() == ResourceUtil.getId(this, "sso_login_thirdlogin_iv_2")) {
			if (!CommonUtils.isFastClick()) {
				isNeedAlarm = false;
				onThirdLoginClick(eventIdTwo);
			}
		} else if (v.getId() == ResourceUtil.getId(this, "sso_login_thirdlogin_iv_3")) {
			if (!CommonUtils.isFastClick()) {
				isNeedAlarm = false;
				onThirdLoginClick(eventIdThree);
			}
		} else if (v.getId() == ResourceUtil.getId(this, "sso_login_thirdlogin_iv_4")) {
			if (!CommonUtils.isFastClick()) {
				isNeedAlarm = false;
				onThirdLoginClick(eventIdFour);
			}
		} else if (v.getId() == ResourceUtil.getId(this, "sso_login_username_imgR")) {
			// 显示历史用户列表
			isHistoryShowing = !isHistoryShowing;
			if (isHistoryShowing) {
				usernameArrow.setImageDrawable(getResources().getDrawable(
						ResourceUtil.getDrawableId(context,
								"")));
				historyUsers = HistoryInfoUtils
						.getUsers(context);
				if (historyUsers == null || historyUsers.size() == 0) {
					return;
				}

				LogUtil.debug("cmcc sso local mHistoryUserList "
						+ historyUsers.toString());

				historyAdapter = new UserListAdapter(this, historyUsers);
				historyListView = new ListView(context);
				historyListView.setVerticalScrollBarEnabled(false);
				historyListView.setDivider(null);
				historyListView.setAdapter(historyAdapter);
				historyListView.setPadding(listPadding, listPadding,
						listPadding, listPadding);
				historyListView.setBackgroundResource(ResourceUtil
						.getDrawableId(this, "sso_shape_email_list_bg"));
				historyListView.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				// Up to three users fit at wrap-content height. More are capped at three 32dp rows
				// and scroll, so five users give a 96dp-tall popup.
				if (historyAdapter.getCount() <= 3) {
					historyPopup = new PopupWindow(historyListView,
							usernameEdit.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
				} else {
					historyPopup = new PopupWindow(historyListView,
							usernameEdit.getWidth(),
							ResUtil.dp2px(context, 32.0F) * 3);
				}
				historyPopup.setOutsideTouchable(true);
				// Not focusable, so the username field keeps focus and the keyboard. The
				// background drawable is set alongside outside-touchable, which PopupWindow needs
				// on older platform versions to dismiss on outside touches.
				historyPopup.setFocusable(false);
				historyPopup.setBackgroundDrawable(new GradientDrawable());
				historyPopup.showAsDropDown(usernameEdit);
				historyPopup
						.setOnDismissListener(new HistoryDismissListener(this));
			} else {
				usernameArrow.setImageDrawable(getResources().getDrawable(
						ResourceUtil.getDrawableId(context,
								"")));
				dismissHistoryPopup();
			}

		}
	}
	
	/**
	 * For WeChat (id 2) a missing client only shows a toast; the flow goes on. Without a network
	 * it toasts and stops. The builder's loggedIn flag chooses between authorising through
	 * ShareSDK and handing the id to the host's listener.
	 */
	private void onThirdLoginClick(int eventId) {
		if (eventId == 2) {
			boolean isWechatInstalled = CommonUtils.isWechatInstalled(LoginActivity.this);
			LogUtil.info("wechat install ? " + isWechatInstalled);
			if (!isWechatInstalled) {
				showToast("");
			}
		}
		if (!CommonUtils.hasNetwork(LoginActivity.this)) {
			showToast("网络不可用，请稍后重试~");
			return;
		}
		// 调用SDK的第三方登录
		if (ResultJsonBuilder.getInstance().loggedIn) {
			String platName = "";
			// Ids 1, 2 and 4 name the QQ, WeChat and Weibo platforms. Id 3 and unknown ids set no
			// name and only log, and the getPlatform null check below ends the flow.
			switch (eventId) {
			case 1:
				platName = QQ.NAME;
				break;
			case 2:
				platName = Wechat.NAME;
				break;
			case 3:
				LogUtil.debug("LoginActivity", "");
				break;
			case 4:
				platName = SinaWeibo.NAME;
				break;
			default:
				break;
			}
			lastClickTime = System.currentTimeMillis();

			ShareSDK.initSDK(LoginActivity.this);
			Platform platform = ShareSDK.getPlatform(LoginActivity.this,platName);
			if (platform == null)
				return;

			// 微信尚未装置，不可用
			if (platName.equals(Wechat.NAME) && !platform.isClientValid())
				return;
			
			showProgress("");
			// Clearing a stored authorisation forces a fresh authorisation on every tap.
			if (platform.isAuthValid()) {
				platform.removeAccount(true); // 移除授权状态和本地缓存，下次授权会重新授权
			}

			platform.SSOSetting(false);
			platform.setPlatformActionListener(new ThirdPartyListener(
					LoginActivity.this, eventId));

			// Starts authorisation and the user-info fetch; ThirdPartyListener gets the outcome
			// tagged with this event id.
			platform.showUser(null);
			
			
		}
		// 调用客户第三方登录
		else {
			ThirdEventListener listener = getListener(eventId);
			if (listener != null)
				listener.onCallBack(eventId, LoginActivity.this);
		}
	
	}

	/**
	 * Returns null when the map, the entry for the id, or the entry's listener is missing, so
	 * callers only need one null check.
	 */
	private ThirdEventListener getListener(int eventId) {
		return (eventListeners != null && eventListeners.get(eventId) != null
				&& eventListeners.get(eventId).listener != null) ? (eventListeners
				.get(eventId).listener)
				: null;
	}

	/**
	 * Clears userName so the response's own username is used for logging and no history entry is
	 * stored. The type comes from the caller: "default" from the auto-login button, "datasms" once
	 * SMS permission is settled.
	 */
	private void doLogin(String loginType) {
		userName = "";
		if (authnHelper == null) {
			LogUtil.error("LoginActivity", "authnHelper is null");
			return;
		}
		isNeedAlarm = false;

		showProgress("");
		setProgressCancelable(false);
		progressDialog.setOnCancelListener(new AccessTokenCancelListener(this));
		authnHelper.getAccessToken(appId, accountName, null, loginType,
				new AccessTokenCallback(this, ""));
	}

	private void dismissEmailPopup() {
		if (emailPopup != null && emailPopup.isShowing()) {
			emailPopup.dismiss();
		}
	}

	/**
	 * Resets the toggle flag only when a popup was actually showing.
	 */
	private void dismissHistoryPopup() {
		if (historyPopup != null && historyPopup.isShowing()) {
			historyPopup.dismiss();
			isHistoryShowing = false;
		}
	}

	/**
	 * Makes the view focusable in both modes before asking, since requestFocus fails on a view
	 * that cannot take focus.
	 */
	public static void focusView(View v) {
		v.setFocusable(true);
		v.setFocusableInTouchMode(true);
		v.requestFocus();
	}

	/**
	 * Setters here return the value they store.
	 */
	public static long setLastEventTime(long value) {
		lastEventTime = value;
		return value;
	}
	
	public static long getLastEventTime() {
		return lastEventTime;
	}

	public static long setLastLoginTime(long value) {
		lastLoginTime = value;
		return value;
	}
	
	/**
	 * From API 23 up, a missing permission starts a request with code 1 and returns false; the
	 * answer arrives in onRequestPermissionsResult. Below 23 it returns true, because permissions
	 * are granted at install time there.
	 */
	private boolean checkPermission(Context context, String permission) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
			LogUtil.debug("check permission " + permission
					+ " not granted");
			ActivityCompat.requestPermissions((Activity) this.context, new String[] {
				permission
			}, 1);
			return false;
		}
		LogUtil.debug("check permission " + permission + " granted");
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of back or home disarms the leave toast; key repeats are ignored,
		// and the event still goes to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				|| (keyCode == KeyEvent.KEYCODE_HOME)) {
			if (event.getRepeatCount() == 0)
				isNeedAlarm = false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStop() {
		// Closes both popups before the activity leaves view, so they are not left attached to a
		// hidden window.
		dismissEmailPopup();
		dismissHistoryPopup();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// With authnHelper null, the login paths log and return instead of sending requests.
		// Pending handler messages are dropped here as well.
		authnHelper = null;
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		if (tipDialog != null && tipDialog.isShowing()) {
			tipDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Armed each time the screen returns, so a later pause the code did not start is flagged
		// with a toast.
		isNeedAlarm = true;
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtil.debug("LoginActivity", "onPause, isNeedAlerm=" + isNeedAlarm);
		// Still armed means the screen was left by some route that did not disarm it, so the user
		// is told they left the login screen.
		if (isNeedAlarm) {
			Toast.makeText(getApplicationContext(), "您已离开登录界面",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right,
			int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		View decorView = getWindow().getDecorView();
		View view = decorView.findViewById(android.R.id.content);
		Rect rect = new Rect();
		view.getWindowVisibleDisplayFrame(rect);

		// The threshold is 100dp in pixels. At density 3 it is 300px, so a content bottom of 2000
		// with a visible bottom of 1200 (800px hidden) counts as open.
		float displayHeight = 100.0F * view.getResources()
				.getDisplayMetrics().density;

		// the soft keyboard is considered open when it hides more than 100dp
		boolean isOpen = (view.getBottom() - rect.bottom) > displayHeight ? true
				: false;
		if (isOpen) {
			Message msg = Message.obtain();
			msg.obj = 1;
			layoutHandler.sendMessage(msg);
		} else {
			Message msg = Message.obtain();
			msg.obj = 2;
			layoutHandler.sendMessage(msg);
		}

		// keep the popups anchored to the username field
		if (emailPopup != null)
			emailPopup.update(usernameEdit, -1, -1);
		if (historyPopup != null)
			historyPopup.update(usernameEdit, -1, -1);
	}

	@Override
	public 
		void 
			onRequestPermissionsResult (
				int requestCode, 
				String permissions[], 
				int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);		
		// Code 1 matches the request made by checkPermission. A grant resumes the SMS-based login;
		// a denial posts what 102208 to the result handler.
		if (requestCode == 1) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				LogUtil.debug("request permission android.permission.SEND_SMS granted");				
				
				doLogin("datasms");		
			} else {
				LogUtil.debug("request permission android.permission.SEND_SMS not granted");
				
				if (handler != null) {
					Message obtainMessage = handler.obtainMessage(102208);	            
					handler.sendMessage(obtainMessage);
				}				
			}
		}		
	}	
	
	public static long getLastLoginTime() {
		return lastLoginTime;
	}

	public static String getPassword(LoginActivity loginActivity) {
		return loginActivity.password;
	}

	public static String getUserName(LoginActivity loginActivity) {		
		return loginActivity.userName;
	}

	/**
	 * Shows the reminder dialog unless the stored reminder value is exactly "true". Once it is,
	 * the SEND_SMS check runs, and a granted permission logs in with "datasms"; otherwise the flow
	 * continues in onRequestPermissionsResult.
	 */
	public static void handleSmsAuthorization(LoginActivity loginActivity, Context context) {
		String permission = SmsRemindDialog.getSmsRemind(context);
		if (EncUtil.isEmpty(permission) || !permission.equals("true")) {							
			new SmsRemindDialog(context, new SmsPermissionCallback(loginActivity, context)).show();
		} else {
			if (loginActivity.checkPermission(context, Manifest.permission.SEND_SMS)) {
				loginActivity.doLogin("datasms");
			}				
		}						
	}
	
	/**
	 * Builds the adapter, list and popup once and reuses them on every later keystroke. Text
	 * ending just after "@" (and empty text, where indexOf gives -1) shows every suggestion.
	 * Otherwise everything after the first "@" filters the list; with no "@" the whole text is the
	 * filter, so "a@q" filters on "q" and "abc" on "abc".
	 */
	public static void updateEmailSuggestions(LoginActivity loginActivity, Editable s) {
		int index = s.toString().indexOf("@");
		if (loginActivity.emailAdapter == null) {
			loginActivity.emailAdapter = new UserListAdapter(loginActivity);
		}
		if (loginActivity.emailListView == null) {
			loginActivity.emailListView = new ListView(loginActivity.context);
			loginActivity.emailListView.setDivider(null);
			loginActivity.emailListView.setVerticalScrollBarEnabled(false);
			loginActivity.emailListView.setAdapter(loginActivity.emailAdapter);
			loginActivity.emailListView.setPadding(loginActivity.listPadding, loginActivity.listPadding, loginActivity.listPadding, loginActivity.listPadding);
			loginActivity.emailListView.setBackgroundResource(ResourceUtil
					.getDrawableId(loginActivity, "sso_shape_email_list_bg"));
			loginActivity.emailListView
					.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		if (loginActivity.emailPopup == null) {
			loginActivity.emailPopup = new PopupWindow(loginActivity.emailListView,
					loginActivity.usernameEdit.getWidth(),
					ViewGroup.LayoutParams.WRAP_CONTENT);
			loginActivity.emailPopup.setOutsideTouchable(true);
			loginActivity.emailPopup.setFocusable(false);
			// The popup works alongside the open keyboard instead of covering or closing it.
			loginActivity.emailPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			loginActivity.emailPopup.setBackgroundDrawable(new GradientDrawable());
		}

		if (index + 1 == s.length()) {
			loginActivity.emailAdapter.showAll();
			loginActivity.emailPopup.setHeight(ResUtil.dp2px(
					loginActivity.context, 32.0F) * 5);
		} else {
			String domain = s.toString().substring(
					s.toString().indexOf("@") + 1);
			loginActivity.emailAdapter.filter(domain);
			// Fewer than five matches wrap their height; five or more are capped at five 32dp
			// rows. With no matches the popup is closed and not shown.
			if (loginActivity.emailAdapter.getCount() < 5) {
				loginActivity.emailPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

			} else {
				loginActivity.emailPopup.setHeight(ResUtil.dp2px(
						loginActivity.context, 32.0F) * 5);
			}
			if (loginActivity.emailAdapter.getCount() == 0) {
				loginActivity.dismissEmailPopup();
				return;
			}
		}
		// A popup already on screen is resized in place; otherwise it is shown below the username
		// field.
		if (loginActivity.emailPopup != null) {
			if (loginActivity.emailPopup.isShowing()) {
				loginActivity.emailPopup.update(loginActivity.usernameEdit, -1,
						loginActivity.emailPopup.getHeight());
			} else {
				loginActivity.emailPopup.showAsDropDown(loginActivity.usernameEdit);
			}
		}
	}
	
	public static void doAuthLogin(LoginActivity loginActivity, String loginType) {
		loginActivity.doLogin(loginType);
	}
	
	// 登录请求响应处理
	public static void handleLoginResult(LoginActivity loginActivity, JSONObject json, String flag) {
		String loginWay;
		if (TextUtils.isEmpty(flag)) {
			loginWay = "10";
		} else {
			loginWay = "11";
		}

		if (json == null) {
			// 提示登陆失败
			Message msg = Message.obtain();
			msg.obj = "";
			if (loginActivity.handler != null) {
				loginActivity.handler.sendMessage(msg);
			}

			// 记录日志
			SecurityContext.recordLogin(
					loginActivity.context,
					loginWay,
					loginActivity.userName,
					1, "");
		} else {
			LogUtil.debug("LoginActivity", "json resultCode : " + json.optInt("resultCode", -1));
			int resultCode = json.optInt("resultCode", -1);

			String userName = loginActivity.userName;
			if (TextUtils.isEmpty(userName))
				userName = json.optString("username");

			// 记录日志
			SecurityContext.recordLogin(
					loginActivity.context,
					loginWay,
					userName,
					resultCode,
					json.optString("resultString"));

			switch (resultCode) {
			// Success with a token keeps the message, username and implicit flag for
			// showImplicitDialog and starts TokenThread with the token. Success without a token is
			// reported as a failure.
			case 102000:
				String token = json.optString("token", null);
				if (!TextUtils.isEmpty(token)) {
					loginActivity.resultMessage = json.optString(
							"resultString", null);
					loginActivity.username_result = json.optString(
							"username", null);
					loginActivity.implicit = json.optString(
							"implicit", null);
					TokenThread tokenThread = new TokenThread(loginActivity, token);
					tokenThread.start();

				} else {
					Message msg = Message.obtain();
					msg.obj = "";
					if (loginActivity.handler != null) {
						loginActivity.handler.sendMessage(msg);
					}
				}
				break;

			// These codes post the whole response so the handler can read its other fields.
			case 103507:
			case 103515:
			case 103516:
			case 103607:
				Message redirectMsg = Message.obtain();
				redirectMsg.what = resultCode;
				redirectMsg.obj = json;
				if (loginActivity.handler != null) {
					loginActivity.handler.sendMessage(redirectMsg);
				}
				break;

			// Only the bindAccount field goes to the handler.
			case 103602:
				Message msgObj = Message.obtain();
				msgObj.what = resultCode;
				msgObj.obj = json.optString("bindAccount");
				if (loginActivity.handler != null) {
					loginActivity.handler
							.sendMessage(msgObj);
				}
				break;

			case 103512:
			case 103513:

				Message msg = Message.obtain();
				msg.what = resultCode;
				// Login way 11 gets a fixed security-risk message instead of the response.
				if ("11".equals(loginWay)) {
					msg.obj = "当前登录方式存在安全风险，请尝试其它登录方式";
				} else {
					msg.obj = json;
				}
				if (loginActivity.handler != null) {
					loginActivity.handler.sendMessage(msg);
				}
				break;
			// Code 102201 gets a fixed auto-login failure text. Codes without a fixed tip send the
			// server's resultString, and every message carries the result code in what.
			default:
				String errorTip = "";
				switch (resultCode) {
				case 102201:
					errorTip = "自动登录失败";
					break;
				case 103103:
				case 103105:
				case 103106:
					errorTip = "";
					break;
				default:
					break;
				}
				Message msg1 = Message.obtain();
				msg1.what = resultCode;
				if (TextUtils.isEmpty(errorTip)) {
					msg1.obj = json.optString("resultString");
				} else {
					msg1.obj = errorTip;
				}
				if (loginActivity.handler != null) {
					loginActivity.handler.sendMessage(msg1);
				}
				break;
			}
		}
	}
	
	/**
	 * The static accessors and setters from here on give code outside this class access to the
	 * activity's private state. Each setter and clear method returns the value it stored.
	 */
	public static View getRootView(LoginActivity loginActivity) {
		return loginActivity.rootView;
	}	
	
	public static TokenProcess getTokenProcess(LoginActivity loginActivity) {
		return loginActivity.tokenProcess;
	}
	
	public static String getResultMessage(LoginActivity loginActivity) {
		return loginActivity.resultMessage;
	}		
	
	public static String getUsernameResult(LoginActivity loginActivity) {
		return loginActivity.username_result;
	}
	
	public static LoadingDialog getLoadingDialog(LoginActivity loginActivity) {
		return loginActivity.loadingDialog;
	}	
	
	public static MessageDialog2 getTipDialog(LoginActivity loginActivity) {
		return loginActivity.tipDialog;
	}
		
	public static ImageView getLogoView(LoginActivity loginActivity) {
		return loginActivity.logoImage;
	}

	public static CircleButton getLoginButton(LoginActivity loginActivity) {
		return loginActivity.loginButton;
	}

	public static RelativeLayout getUsernameLayout(LoginActivity loginActivity) {
		return loginActivity.usernameLayout;
	}

	public static PasswordEditText getPasswordEdit(LoginActivity loginActivity) {
		return loginActivity.passwordEdit;
	}

	public static ClearEditText getUsernameEdit(LoginActivity loginActivity) {
		return loginActivity.usernameEdit;
	}

	public static ImageView getUsernameArrow(LoginActivity loginActivity) {
		return loginActivity.usernameArrow;
	}
	
	public static void dismissEmailPopupOf(LoginActivity loginActivity) {
		loginActivity.dismissEmailPopup();
	}		
	
	public static void dismissHistoryPopupOf(LoginActivity loginActivity) {
		loginActivity.dismissHistoryPopup();
	}	
	
	public static boolean isHistoryFilled(LoginActivity loginActivity) {
		return loginActivity.historyFilled;
	}

	public static boolean setHistoryFilled(LoginActivity loginActivity, boolean filled) {
		return loginActivity.historyFilled = filled;
	}
	
	public static boolean isDialogShown(LoginActivity loginActivity) {
		return loginActivity.dialogShown;
	}

	public static boolean setDialogShown(LoginActivity loginActivity, boolean shown) {
		return loginActivity.dialogShown = shown;
	}
	
	public static LoginHandler getEventHandler(LoginActivity loginActivity) {
		return loginActivity.handler;
	}

	/**
	 * The clear methods null out or reset history-popup state, so the next arrow tap rebuilds the
	 * popup from scratch.
	 */
	public static UserListAdapter clearHistoryAdapter(LoginActivity loginActivity) {
		return loginActivity.historyAdapter = null;
	}
	
	public static PopupWindow clearHistoryPopup(LoginActivity loginActivity) {
		return loginActivity.historyPopup = null;
	}	

    public static boolean clearHistoryShowing(LoginActivity loginActivity) {
        return loginActivity.isHistoryShowing = false;
    }		
	
	public static ListView clearHistoryListView(LoginActivity loginActivity) {
		return loginActivity.historyListView = null;
	}		
	
	public static String getImplicit(LoginActivity loginActivity) {
		return loginActivity.implicit;
	}	
	
	public static UserListAdapter getHistoryAdapter(LoginActivity loginActivity) {
		return loginActivity.historyAdapter;
	}
	
	public static PopupWindow getHistoryPopup(LoginActivity loginActivity) {
		return loginActivity.historyPopup;
	}
	
	public static MiguAuthApi getAuthnHelper(LoginActivity loginActivity) {
		return loginActivity.authnHelper;
	}	
	
	/**
	 * Implicit "0" opens a confirm dialog that continues with OldPasswordCallback, and "1" one
	 * that continues with SetPasswordCallback. Both use the stored result message. Any other
	 * value, including null, shows nothing.
	 */
	public static void showImplicitDialog(LoginActivity loginActivity) {
		if ("0".equals(loginActivity.implicit)) {
			String message = loginActivity.resultMessage;
			loginActivity.implicitDialog = new ConfirmDialog(loginActivity, message, "",
					new OldPasswordCallback(loginActivity));
			loginActivity.implicitDialog.show();
		} else if ("1".equals(loginActivity.implicit)) {
			String message = loginActivity.resultMessage;
			loginActivity.implicitDialog = new ConfirmDialog(loginActivity, message, "",
					new SetPasswordCallback(loginActivity));
			loginActivity.implicitDialog.show();
		}
	}
	
	public static ICallBack getCallback(LoginActivity loginActivity) {
		return loginActivity.callback;
	}	
	
	public static ThirdEventListener getEventListener(LoginActivity loginActivity,
			int eventId) {
		return loginActivity.getListener(eventId);
	}	
	
	public static boolean isSmsEnabled(LoginActivity loginActivity) {
		return loginActivity.isSmsEnabled;
	}
	
	public static boolean checkPermissionOf(LoginActivity loginActivity, Context context,
			String permission) {
		return loginActivity.checkPermission(context, permission);
	}
	
	public static boolean isLoginPending(LoginActivity loginActivity) {
		return loginActivity.isLoginPending;
	}
	
	public static boolean setLoginPending(LoginActivity loginActivity,
			boolean pending) {
		return loginActivity.isLoginPending = pending;
	}
	
	public static 
		MessageDialog2 setTipDialog(LoginActivity loginActivity, MessageDialog2 errorDialog) {
		return loginActivity.tipDialog = errorDialog;
	}

	public static 
		LoadingDialog setLoadingDialog(LoginActivity loginActivity,
			LoadingDialog loadingDialog) {
		return loginActivity.loadingDialog = loadingDialog;
	}
	
	/**
	 * Disarms the leave toast for exits started outside this class.
	 */
	public static  boolean resetNeedAlarm(LoginActivity loginActivity) {
		return loginActivity.isNeedAlarm = false;
	}
	
}
