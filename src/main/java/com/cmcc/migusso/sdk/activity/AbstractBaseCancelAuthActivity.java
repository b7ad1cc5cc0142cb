/*
 * Provides the base for the account-cancellation verification page, which subclasses complete
 * through prepareSubclass and by assigning handler. onCreate inflates the layout, looks up the
 * views and binds the listeners. initData fills appId and accountName from the ResultJsonBuilder
 * singleton, creates the auth API and reads the intent extras. requestValidCode and
 * handleCancelResult report their outcomes as messages 17–20 to CancelAuthHandler, which starts or
 * resets countdowns, shows dialogs, or opens CancelCommitActivity. onDestroy unregisters the
 * finish helper and drops queued messages.
 */
package com.cmcc.migusso.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcc.migusso.sdk.auth.FinishBrHelper;
import com.cmcc.migusso.sdk.auth.MiguAuthApi;
import com.cmcc.migusso.sdk.auth.MiguAuthFactory;
import com.cmcc.migusso.sdk.view.TimerTextView;
import com.cmcc.migusso.sdk.view.TitleBar;
import com.cmcc.migusso.sdk.view.ValidCodeView;
import com.cmcc.util.LogUtil;
import com.cmcc.util.ResourceUtil;

import java.lang.ref.WeakReference;

import app.pay.internal.CancelAuthCloseListener;
import app.pay.internal.CancelAuthSmsListener;
import app.pay.internal.MessageDialog2;
import app.pay.internal.ResultJsonBuilder;
import app.pay.internal.SmsLimitDialog;
import app.pay.internal.ValidCodeInputListener;

import org.json.JSONObject;

/**
 * 注销应用认证页面
 */
public abstract class AbstractBaseCancelAuthActivity extends
		AbstractSsoBaseActivity {
	/**
	 * Forwarded as the "username" extra to CancelCommitActivity when submission succeeds.
	 */
	public String username;
	/** 验证码输入框 */
	protected ValidCodeView validCodeView;
	/** 失败提醒 */
	protected TextView failRemindView;
	/**
	 * The view ids of these timers travel as arg1 or arg2 in handler messages, so the handler can
	 * find which countdown to start or reset.
	 */
	protected TimerTextView leftTimerView;
	protected TimerTextView centerTimerView;
	protected TimerTextView rightTimerView;
	/** 验证码接收方提示 */
	protected TextView validToTextView;
	/** 手机号码 */
	protected String msisdn;
	/** 邮箱账号 */
	protected String email;

	/**
	 * Read from intent extras in initData; nothing in this class reads them afterwards.
	 */
	protected String mobileChangeText;
	protected String emailChangeText;

	/** 标题栏 */
	private TitleBar titleBar;
	
	public MiguAuthApi authApi;
	
	/**
	 * This class never assigns this field, so a subclass must set it before handleCancelResult or
	 * the SMS listener posts results.
	 */
	public CancelAuthHandler handler;
	
	private LinearLayout validCodeLayout;
	/** 是否自动获取验证码 */
	boolean autoGetValidCode;

	/**
	 * Holds the activity only weakly, so queued messages do not keep a destroyed page alive. It
	 * dispatches on msg.what: 17 starts a countdown, 18 handles a failed code request, 19 a
	 * successful submission and 20 a failed one.
	 */
	public static final class CancelAuthHandler<T extends AbstractBaseCancelAuthActivity> extends Handler{

    	private WeakReference<T> activityRef = null;

        protected CancelAuthHandler(T activity)
        {
        	activityRef = new WeakReference<T>(activity);
        }

    	@Override
    	public final void handleMessage(Message msg) {
    		// If the activity has already been collected, the message is dropped.
    		AbstractBaseCancelAuthActivity activity = activityRef.get();
    		if (activity != null) {
    			try
    			{
	    			switch(msg.what) {
						// 开始倒计时
						case 17:
							// arg1 carries the id of the timer view to start; findViewById returns
							// null if no such view exists.
							TimerTextView startCountdownView = (TimerTextView) activity
							.findViewById(msg.arg1);
							if (startCountdownView != null) {
								startCountdownView.startCountdown();
							}
							break;
						// 获取验证码失败
						case 18:
							// arg2 carries the timer id and arg1 the result code. The timer goes
							// back to idle and becomes clickable so the user can request a code
							// again.
							TimerTextView endCountdownView = (TimerTextView) activity
							.findViewById(msg.arg2);
							if (endCountdownView != null) {
								endCountdownView.showIdleText();
								endCountdownView.setClickable(true);
							}
							
							// This network error gets a plain dialog and returns early, so it
							// never reaches the result-code routing below.
							if ("网络不可用，请稍后重试~".equals(msg.obj)){
								activity.currentDialog = new MessageDialog2(activity,
										msg.obj.toString());
								
								activity.currentDialog.show();
								return;
							}
							
							// For other errors, arg1 picks the presentation in showResultMessage,
							// for example 103510 shows an SmsLimitDialog.
							if (msg.obj != null) {
								activity.showResultMessage(msg.arg1, msg.obj.toString());	
							}

							break;
						// 注销提交成功
						case 19:
							activity.hideProgressDialog();
							// Clears the entered code so the boxes are empty if the user comes
							// back to this page.
							activity.validCodeView.clearCodes();
							Intent toCommitIntent = new Intent(activity, CancelCommitActivity.class);
							toCommitIntent.putExtra("username", activity.username);
							activity.startActivity(toCommitIntent);
							break;
						// 注销提交失败
						case 20:
							activity.hideProgressDialog();
							activity.validCodeView.clearCodes();
							// An empty or missing message shows nothing; this dialog is not kept
							// in currentDialog.
							String message = (String) msg.obj;
							if (!TextUtils.isEmpty(message)) {
								new MessageDialog2(activity, message).show();
							}
							
							break;
					}
				} catch (Exception e) {
					// Any exception is logged and swallowed, including a ClassCastException if an
					// id resolves to a view that is not a TimerTextView.
					LogUtil.error("AbstractBaseCancelAuthActivity", e.getLocalizedMessage(), e);
				}
    		}
    	}
    }
    
    /**
     * Holds the latest MessageDialog2 opened by showResultMessage or by the network-error branch.
     */
    protected MessageDialog2 currentDialog;
    private FinishBrHelper finishHelper;
    /**
     * Holds the SmsLimitDialog that showResultMessage opens for codes 103510 and 103511.
     */
    private SmsLimitDialog progressDialog;
    /**
     * initViews uses this to size ValidCodeView. It holds the extra's value (default 6) only if
     * initData has already run; before that it is still 0.
     */
    private int validCodeLength;
	
	/**
	 * 由子类完成初始化
	 */
	protected abstract void prepareSubclass();
	
	/**
	 * Result codes 103103 and 103106 go to showMessage; 103265 opens a dialog built on context
	 * rather than this; 103510 and 103511 open an SmsLimitDialog; any other code opens a
	 * MessageDialog2.
	 */
	protected final void showResultMessage(int resultCode, String message) {
		switch (resultCode) {
			case 103103:
				showMessage(message);
				break;
			case 103106:
				showMessage(message);
				break;
			case 103265:
				currentDialog = new MessageDialog2(context, message);
				currentDialog.show();
				break;
			case 103510:
			case 103511:
				progressDialog = new SmsLimitDialog(this, message);
				progressDialog.show();
				break;
			default:
				currentDialog = new MessageDialog2(this, message);
				currentDialog.show();
				break;
		}
	}
	
	protected final void requestValidCode(TimerTextView getSmsTextView, String phoneOrEmail) {
		// The id of the clicked timer is handed to the listener, so the later message 17 or 18 can
		// locate that same view.
		final int arg = getSmsTextView.getId();
		authApi.getCaValidCode(appId, accountName, phoneOrEmail, new CancelAuthSmsListener(this, arg));
	}
	
	/**
	 * 处理注销提交结果
	 */
	public final void handleCancelResult(JSONObject result) {
		// A null result becomes failure message 20 with a fixed text and result code 0.
		if (result == null) {
			sendHandlerMessage(handler, 20, 0,
					0, "您的注销申请提交失败");
		} else {
			// A missing resultCode yields -1 and takes the failure path. For example,
			// {"resultCode":103} sends 20 with arg1 103, and optString returns "", so no dialog
			// appears.
			int resultCode = result.optInt("resultCode", -1);

			if (resultCode == 102000)
				sendHandlerMessage(handler, 19, 0, 0, null);
			else
				sendHandlerMessage(handler, 20, resultCode, 0, result.optString("resultString"));
		}
	}

	/**
	 * 绑定事件
	 */
	protected void bindListeners() {
		// 标题栏取消按钮
		titleBar.setBackClickListener(new CancelAuthCloseListener(this));
		// The code entry reports changes to ValidCodeInputListener, which is built with this
		// activity.
		validCodeView.listener = new ValidCodeInputListener(this);
	}
	
	protected void initViews() {
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		titleBar = (TitleBar) findViewById(ResourceUtil.getId(context, "sso_cancel_title_bar"));
		validToTextView = (TextView) findViewById(ResourceUtil.getId(context, "sso_valid_to_tv"));
		// ValidCodeView is created in code and added into this placeholder layout.
		validCodeLayout = (LinearLayout) findViewById(ResourceUtil.getId(context, "sso_valid_code_view"));
		validCodeView = new ValidCodeView(this, validCodeLength);
		validCodeLayout.addView(validCodeView);
		failRemindView = (TextView) findViewById(ResourceUtil.getId(context, "sso_valid_fail_remind_tv"));
		leftTimerView = (TimerTextView) findViewById(ResourceUtil.getId(context, "sso_left_tv"));
		centerTimerView = (TimerTextView) findViewById(ResourceUtil.getId(context, "sso_center_tv"));
		rightTimerView = (TimerTextView) findViewById(ResourceUtil.getId(context, "sso_right_tv"));
	}
	
	@Override
	protected void initData() {
		appId = ResultJsonBuilder.getInstance().appId;
		accountName = ResultJsonBuilder.getInstance().accountName;
		authApi = MiguAuthFactory.createMiguApi(this);
		
		// The subclass hook runs before the intent extras are read, so msisdn, email and the
		// change texts are still unset inside prepareSubclass.
		prepareSubclass();
		
		Intent intent = getIntent();
		msisdn = intent.getStringExtra("msisdn");
		email = intent.getStringExtra("email");
		mobileChangeText = intent.getStringExtra("ca_text_mobile_change");
		emailChangeText = intent.getStringExtra("ca_text_email_change");
		// Defaults to false; this class stores the flag but does not act on it.
		autoGetValidCode = intent.getBooleanExtra("auto_getvc", false);
		validCodeLength = intent.getIntExtra("validcode_length", 6);
		finishHelper = new FinishBrHelper(this);
		// Registered here and unregistered in onDestroy.
		finishHelper.register();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, because every findViewById there needs the
		// inflated views.
		setContentView(ResourceUtil.getLayoutId(context, "sso_activity_cancel_auth"));
		initViews();
		bindListeners();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (finishHelper != null) {
			finishHelper.unregister();
		}
		if(handler != null){
			// Removes pending messages so no dialog or page start runs after destruction.
			handler.removeCallbacksAndMessages(null);
		}

	}
}
