/*
 * Lets the user bind a phone number to the account after an SMS code check, as a first binding
 * when bindType is 1 and as a replacement number otherwise. onCreate reads the intent extras
 * through initData and then wires the views. onClick validates the input and calls authApi
 * getSmsCode or bindNewPhone, passing callback objects that hold this activity. The static
 * handleSmsCodeResult and handleBindResult turn each JSON response into a Message code posted to
 * the BindResultHandler in the handler field. The public static accessors expose the private
 * countdown, timer, dialog, busy and timing state so objects outside this class can read and
 * change it.
 */
package com.cmcc.migusso.sdk.activity;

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
import app.pay.internal.TitleBarListener;
import app.pay.internal.BindPhoneNumTokenHandler;
import app.pay.internal.BindPhoneNumTokenListener;
import app.pay.internal.BindResultHandler;
import app.pay.internal.PhoneTextWatcher;
import app.pay.internal.SmsCodeTextWatcher;
import app.pay.internal.WaitDialog;

import org.json.JSONObject;

/**
 * 绑定手机号页面
 */
public class BindPhoneNumActivity extends AbstractSsoBaseActivity {
	
	private TitleBar titleBar;
	private TextView reminderView;
	private ClearEditText phoneEdit;
	private ClearEditText smsCodeEdit;
	private CircleButton smsButton;
	private CircleButton bindButton;
	private String phoneNumber;
	private String userName;
	/**
	 * 1 selects the first-binding title and reminder text; any other value selects the new-number
	 * text. The value comes from the "bindType" intent extra and defaults to 1.
	 */
	private int bindType;
	/**
	 * Read and written only through isBusy and setBusy; nothing in this class sets it.
	 */
	private boolean busy = false;
	private boolean timing = false;
	
    /**
     * Never reassigned here, so it stays 60; countdown starts equal to it.
     */
    private int countdownTotal = 60;
    private int countdown = countdownTotal;
    
    private MiguAuthApi authApi;
    
    private Timer timer;
    private WaitDialog waitDialog = null;
    private MessageDialog2 errorDialog = null;
    private SmsLimitDialog tipDialog = null;
    /**
     * Created in initData; the static result handlers post Message codes to it, and onDestroy
     * clears its queue.
     */
    private BindResultHandler handler;
    /**
     * Set when the bind button is tapped and passed to every UemUtils.actionAuth report, so the
     * reported duration includes failed validation; reset to 0 only after a successful bind.
     */
    private long startTime = 0;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the title branch below, because it sets bindType from the intent; it
		// also creates the handler and the auth API.
		initData();
		this.setContentView(ResourceUtil.getLayoutId(context,"sso_activity_bind_phone"));
		this.titleBar = (TitleBar) findViewById(ResourceUtil.getId(context,"sso_bind_phone_title_bar"));
		this.phoneEdit = (ClearEditText) findViewById(ResourceUtil.getId(context,"sso_bind_phone_usernameEt"));
		this.smsCodeEdit = (ClearEditText) findViewById(ResourceUtil.getId(context,"sso_bind_phone_smsCodeEt"));
		this.smsButton = (CircleButton) findViewById(ResourceUtil.getId(context,"sso_bind_phone_getSmsBt"));
		this.bindButton = (CircleButton) findViewById(ResourceUtil.getId(context,"sso_bind_phone_Bt"));
		this.reminderView = (TextView) findViewById(ResourceUtil.getId(context,"sso_bind_phone_reminderTv"));
		if (this.bindType == 1) {//首次绑定
			this.titleBar.setTitle(getString(ResourceUtil.getStringId(context,"sso_str_bind_phone")));
			this.reminderView.setText(getString(ResourceUtil.getStringId(context,"sso_str_bind_phone_reminderTv")));
		} else { //修改绑定号码
			this.titleBar.setTitle(getString(ResourceUtil.getStringId(context,"sso_str_bind_newphone")));
			this.reminderView.setText(getString(ResourceUtil.getStringId(context,"sso_str_bind_newphone_reminderTv")));
		}
		// On a fresh screen the field is normally empty, so the SMS button starts disabled until
		// something else enables it.
		if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
			smsButton.setEnabled(false);
		}
		
		this.titleBar.setBackClickListener(new TitleBarListener(this));
		this.phoneEdit.addTextChangedListener(new PhoneTextWatcher(this));
		this.smsCodeEdit.addTextChangedListener(new SmsCodeTextWatcher(this));
		this.smsButton.setOnClickListener(this);
		this.bindButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		
		if (v.getId() == ResourceUtil.getId(context,"sso_bind_phone_getSmsBt")) {
			this.phoneNumber = this.phoneEdit.getText().toString();
			// An empty number and a badly formed number both show the same message and send no
			// request.
			if (EncUtil.isEmpty(this.phoneNumber)) {
				showInputError("请输入正确的手机号码");
				return;
			}
			
			if (!EncUtil.isRightPhoneNum(this.phoneNumber)) {
				showInputError("请输入正确的手机号码");
				return;
			}
			
			// With no auth API the tap ends silently, and the button stays enabled because it is
			// disabled only below.
			if (this.authApi == null) {
				LogUtil.warn("BindPhoneNumActivity", "mAuthnHelper  is null");
				return;
			}
			//发送获取短信验证码请求
			this.smsButton.setEnabled(false);
			this.authApi.getSmsCode(this.appId, this.accountName, this.phoneNumber, "6", new BindPhoneNumTokenHandler(this));
			
		} else if (v.getId() == ResourceUtil.getId(context,"sso_bind_phone_Bt")) {
			this.startTime = System.currentTimeMillis();
			this.phoneNumber = this.phoneEdit.getText().toString();
			String smsCode = this.smsCodeEdit.getText().toString();
			if (EncUtil.isEmpty(this.phoneNumber)) {
				showInputError("请输入正确的手机号码");
				return;
			}
			
			if (!EncUtil.isRightPhoneNum(this.phoneNumber)) {
				showInputError("请输入正确的手机号码");
				return;
			}
			
			// Of the validation failures, only the SMS code checks are reported through UemUtils;
			// phone number failures only show the message.
			if (TextUtils.isEmpty(smsCode)) {
				showInputError("请输入正确的短信验证码");
				UemUtils.actionAuth(this.context, this.phoneNumber, this.startTime, System.currentTimeMillis(), UemUtils.SMSResult.FAIL, UemUtils.ResultCode.FAIL, "请输入正确的短信验证码");
				return;
			}
			
			// Codes shorter than 6 characters are rejected and focus moves back to the code field;
			// longer codes are not checked here.
			if(!TextUtils.isEmpty(smsCode)&&smsCode.length()<6) {
				showInputError("请输入正确的短信验证码");
				this.smsCodeEdit.requestFocus();
				UemUtils.actionAuth(this.context, this.phoneNumber, this.startTime, System.currentTimeMillis(), UemUtils.SMSResult.FAIL, UemUtils.ResultCode.FAIL, "请输入正确的短信验证码");
				return;
			}
			
			// userName comes from the "userName" intent extra; without it the bind stops silently
			// after all input checks have passed.
			if (this.authApi == null || TextUtils.isEmpty(this.userName)) {
				LogUtil.warn("BindPhoneNumActivity", "mAuthnHelper or userName  is null");
				return;
			}

            showLoading();
			this.authApi.bindNewPhone(this.appId, this.accountName, this.userName, this.phoneNumber, smsCode, new BindPhoneNumTokenListener(this));
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelled and cleared so the countdown timer does not keep running after the page is
		// gone.
		if (this.timer != null) {
			this.timer.cancel();
			this.timer = null;
		}
		
		if (this.handler != null) {
			// Passing null removes every pending message and callback, so results already queued
			// are not handled after destroy.
			this.handler.removeCallbacksAndMessages(null);
		}
		
		if (this.waitDialog != null && this.waitDialog.isShowing()) {
			this.waitDialog.dismiss();
		}
		
		if (this.errorDialog != null && this.errorDialog.isShowing()) {
			this.errorDialog.dismiss();
		}
		
		if (this.tipDialog != null && this.tipDialog.isShowing()) {
			this.tipDialog.dismiss();
		}
		
	}

	
	@Override
	protected final void initData() {
		// appId and accountName are copied from the ResultJsonBuilder singleton once, when the
		// page is created.
		this.appId = ResultJsonBuilder.getInstance().appId;
		this.accountName = ResultJsonBuilder.getInstance().accountName;
		this.authApi = MiguAuthFactory.createMiguApi(this);
		this.handler = new BindResultHandler(this);
		this.userName = getIntent().getStringExtra("userName");
		this.bindType = getIntent().getIntExtra("bindType", 1);
	
	}
	
    /**
     * Inline errors go to ctx, while dialogs are stored on evtWrapper so that activity's onDestroy
     * can dismiss them. Codes 103103, 103106, 103108, 103109, 103142 and 103265 show resultString
     * inline; 103510 opens an SmsLimitDialog with resultString; 103511 opens one with null text;
     * any other code opens a MessageDialog2.
     */
    public static void showResultDialog(final BindPhoneNumActivity ctx, final BindPhoneNumActivity evtWrapper, final int resultCode, final String resultString) {
        
    	switch (resultCode) {
            case 103103: //手机号码未注册
            case 103106: //手机号码格式错误
            case 103108:
            case 103109:
                ctx.showInputError(resultString);
                break;
            case 103142: //该手机号码已被其他用户绑定
            case 103265: //该手机号码已被其他用户绑定
                ctx.showInputError(resultString);
                break;
            case 103510:
        	    evtWrapper.tipDialog = new SmsLimitDialog(evtWrapper, resultString);
        	    evtWrapper.tipDialog.show();
                break;
            case 103511:
            	evtWrapper.tipDialog = new SmsLimitDialog(evtWrapper, null);
            	evtWrapper.tipDialog.show();
            	break;
            default:
            	evtWrapper.errorDialog = new MessageDialog2(evtWrapper, resultString);
            	evtWrapper.errorDialog.show();
                break;
        }
    }
    
    /**
     * 处理响应结果
     * 
     * @param ctx
     * @param jsonObj
     */
    public static void handleBindResult(final BindPhoneNumActivity ctx, final JSONObject jsonObj) {
    	
        // No response posts message 22 without text and reports a failure using the SMS code text.
        if (jsonObj == null) {
        	Message msg = Message.obtain();
    		msg.what = 22;
    		if (ctx.handler != null) {
    			ctx.handler.sendMessage(msg);
    		}
    		UemUtils.actionAuth(ctx.context, ctx.phoneNumber, ctx.startTime, System.currentTimeMillis(), UemUtils.SMSResult.FAIL, UemUtils.ResultCode.FAIL, "请输入正确的短信验证码");
        	return;
        }
        
        // A missing resultCode becomes -1, which falls to the default branch and posts message 21
        // with arg1 -1.
        final int resultCode = jsonObj.optInt("resultCode", -1);
        
        switch (resultCode) {
        
            // These codes post message 22 with text from getBindErrorText; for all four that is
            // the response's resultString, or an empty string when it is absent.
            case 102220:
            case 102221:
            case 102222:
            case 102102:
            	Message msg = Message.obtain();
        		msg.what = 22;
        		String error = getBindErrorText(resultCode, jsonObj);
        		msg.obj = error;
        		if (ctx.handler != null) {
        			ctx.handler.sendMessage(msg);
        		}
        		UemUtils.actionAuth(ctx.context, ctx.phoneNumber, ctx.startTime, System.currentTimeMillis(), UemUtils.SMSResult.FAIL, UemUtils.ResultCode.FAIL, error);
            	break;
        	// 102101 posts message 23 and, unlike the other failures, is not reported through
        	// UemUtils.
        	case 102101:
        		msg = Message.obtain();
        		msg.what = 23;
        		msg.obj = getBindErrorText(resultCode, jsonObj);
        		if (ctx.handler != null) {
        			ctx.handler.sendMessage(msg);
        		}
        		break;
            // Success posts message 20 with no payload, reports success, and then clears
            // startTime.
            case 102000: //绑定成功
            	msg = Message.obtain();
        		msg.what = 20;
        		if (ctx.handler != null) {
        			ctx.handler.sendMessage(msg);
        		}
        		UemUtils.actionAuth(ctx.context, ctx.phoneNumber, ctx.startTime, System.currentTimeMillis(), UemUtils.SMSResult.SUCCESS, UemUtils.ResultCode.SUCCESS, "OK");
        		ctx.startTime = 0;
                break;
            // Other codes post message 21 with the code in arg1. For example, 103142 carries the
            // fixed already-bound text, and an unknown code carries the server's resultString.
            default:
            	msg = Message.obtain();
        		msg.what = 21;
        		msg.arg1 = resultCode;
        		String errorText = getBindErrorText(resultCode, jsonObj);
        		msg.obj = errorText;
        		if (ctx.handler != null) {
        			ctx.handler.sendMessage(msg);
        		}
        		UemUtils.actionAuth(ctx.context, ctx.phoneNumber, ctx.startTime, System.currentTimeMillis(), UemUtils.SMSResult.FAIL, UemUtils.ResultCode.FAIL, errorText);
        }
    }
    
    /**
     * 处理获取短信验证码的响应: 102000 starts the countdown of the SMS button (message 10); any other
     * code, or no response, is sent as message 11 with the code in arg1 and the text to show.
     */
    public static void handleSmsCodeResult(final BindPhoneNumActivity ctx, final JSONObject jsonObj) {
        Message msg = Message.obtain();
        if (jsonObj != null && jsonObj.optInt("resultCode", -1) == 102000) {
            msg.what = 10;
        } else {
            // With no response the code is -1; getBindErrorText then returns null for the null
            // object, so the fixed fallback text is sent.
            int resultCode = jsonObj == null ? -1 : jsonObj.optInt("resultCode", -1);
            msg.what = 11;
            msg.arg1 = resultCode;
            String errorText = getBindErrorText(resultCode, jsonObj);
            msg.obj = TextUtils.isEmpty(errorText) ? "获取短信验证码失败" : errorText;
        }
        if (ctx.handler != null) {
            ctx.handler.sendMessage(msg);
        }
    }

    /**
     * Maps a result code to display text. 103103, 103106, 103142 and 103265 get fixed texts, and
     * 102101 and 102102 use resultString. Any other code uses resultString when the object is
     * present, and otherwise null.
     */
    private static String getBindErrorText(final int errCode, final JSONObject jsonObject) {
    	
    	String errorText = null;
    	switch (errCode) {
    	    case 103103:
    	   	    errorText = "   手机号码未注册";
    	   	    break;
    	    case 103106:
    	    	errorText = "请输入正确的手机号码";
    	    	break;
    	    case 103142:
    	    case 103265:
    	    	errorText = "该手机号码已被其他用户绑定";
    	    	break;
    	    case 102101:
    	    case 102102:
    	    	// The object is dereferenced here without a null check; callers only reach these
    	    	// codes after reading them from a non-null response.
    	    	errorText = jsonObject.optString("resultString");
    	    	break;
    	    default:
    	    	if (jsonObject != null) {
    	    		errorText = jsonObject.optString("resultString");
    	    	}
    	}
    	
    	return errorText;
    	
    }

    // Accessors used by the callbacks, watchers and handler of this page
    public static String getResultText(final int resultCode, final JSONObject jsonObj) {
        // Public entry to the private getBindErrorText for code outside this class.
        return getBindErrorText(resultCode, jsonObj);
    }

    /**
     * Each setter returns the value it stores, so a call can be used inside an expression.
     */
    public static int setCountdown(BindPhoneNumActivity activity, int countdown) {
        activity.countdown = countdown;
        return countdown;
    }

    public static Timer setTimer(BindPhoneNumActivity activity, Timer timer) {
        activity.timer = timer;
        return timer;
    }

    public static WaitDialog setWaitDialog(BindPhoneNumActivity activity, WaitDialog waitDialog) {
        activity.waitDialog = waitDialog;
        return waitDialog;
    }

    public static MessageDialog2 setErrorDialog(BindPhoneNumActivity activity, MessageDialog2 errorDialog) {
        activity.errorDialog = errorDialog;
        return errorDialog;
    }

    public static boolean isBusy(BindPhoneNumActivity activity) {
        return activity.busy;
    }

    public static boolean setBusy(BindPhoneNumActivity activity, boolean busy) {
        activity.busy = busy;
        return busy;
    }

    public static int getCountdown(BindPhoneNumActivity activity) {
        return activity.countdown;
    }

    public static boolean setTiming(BindPhoneNumActivity activity, boolean timing) {
        activity.timing = timing;
        return timing;
    }

    public static int getCountdownTotal(BindPhoneNumActivity activity) {
        return activity.countdownTotal;
    }

    public static CircleButton getSmsButton(BindPhoneNumActivity activity) {
        return activity.smsButton;
    }

    public static boolean isTiming(BindPhoneNumActivity activity) {
        return activity.timing;
    }

    public static CircleButton getBindButton(BindPhoneNumActivity activity) {
        return activity.bindButton;
    }

    // Returns the value before decrementing
    public static int decrementCountdown(BindPhoneNumActivity activity) {
        // Post-decrement: with countdown at 60 this returns 60 and leaves 59 stored.
        return activity.countdown--;
    }

    public static Timer getTimer(BindPhoneNumActivity activity) {
        return activity.timer;
    }

    public static MessageDialog2 getErrorDialog(BindPhoneNumActivity activity) {
        return activity.errorDialog;
    }

    public static String getPhoneNumber(BindPhoneNumActivity activity) {
        return activity.phoneNumber;
    }

    public static WaitDialog getWaitDialog(BindPhoneNumActivity activity) {
        return activity.waitDialog;
    }

    public static BindResultHandler getHandler(BindPhoneNumActivity activity) {
        return activity.handler;
    }
    
}
