/*
 * Runs the screen that binds a visitor account to a mobile phone number, with an SMS verification
 * code and a new password. On start it registers an SMS receiver and asks for the user's ticket
 * balance. Clicks then drive a fixed sequence through sendRequest: request a code (request 150),
 * check the account (119), and only after that check succeeds send the bind itself (125). Three
 * presenters report through the shared modelCallback, and results arrive in handleResponse. The
 * ticket presenter reports through a Handler, and its Message results are read by
 * handleMessageResult. onDestroy tears down the presenters, the timer and the receiver.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.appcore.AppConfig;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import com.obletec.bplusc.layout.ErrorDialogHelper;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginHelper;
import com.obletec.bplusc.login.LoginHelper3;
import com.obletec.bplusc.login.LoginHelper4;
import com.obletec.bplusc.presenter.login.AccountCheckPresenter;
import com.obletec.bplusc.presenter.login.BindAccountPresenter;
import com.obletec.bplusc.presenter.login.VerifyCodePresenter;
import com.obletec.bplusc.presenter.login.model.BindAccountRsp;
import com.obletec.bplusc.presenter.model.GetNewSMSVerifyCodeModel;
import com.obletec.bplusc.presenter.model.bindAccounReq;
import com.obletec.bplusc.presenter.UserTicketInfoPresenter;
import com.obletec.bplusc.presenter.parser.UserTicketInfoParser;
import com.obletec.bplusc.view.EditText5Password;
import com.obletec.bplusc.view.LoadingHintViewSmall;
import com.obletec.bplusc.view.NewEditTextWithDel;
import com.obletec.bplusc.view.PasswordEditCombinationView;
import com.obletec.network.data.parser.ApkDataParser;
import com.obletec.utils.sms.NetworkManager;
import com.obletec.network.request2.RequestManager;
import com.obletec.uilib.dialog.CommonDialogs;
import com.obletec.uilib.dialog.LoadingDialog;
import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.utils.ResourceUtils;
import com.obletec.utils.ToastUtils;
import com.obletec.utils.settings.ReaderSettings;
import com.obletec.utils.account.UserAccount;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.text.StringUtils2;
import com.obletec.utils.stat.EventTracker;
import com.obletec.web.view.JSWebView;
import com.renvilia.reader.ui.R;

import java.util.HashMap;

public class BindAccountActivity extends SupportActivity implements View.OnClickListener {
    private final String logTag = "BindAccountActivity";
    
    NewEditTextWithDel phoneEdit;
    NewEditTextWithDel verifyCodeEdit;
    private PasswordEditCombinationView passwordView;
    private String password;
    private TextView getVerifyCodeView;
    private VerifyCodeTimer countDownTimer;
    private TextView bindNowView;
    private TextView ticketNoticeView;
    private LoadingHintViewSmall ticketLoadingView;
    private TextView warnNoticeView;
    private Drawable noticeDrawable;
    private AccountCheckPresenter accountCheckModel;
    private bindAccounReq accountRequest;
    private VerifyCodePresenter verifyCodeModel;
    private GetNewSMSVerifyCodeModel verifyCodeResult;
    private BindAccountPresenter bindAccountModel;
    private UserTicketInfoPresenter ticketInfoModel;
    private String verifyCode;
    /**
     * Sent as "isChkBookmark" with every account-check request built in sendRequest.
     */
    private String checkBookmarkFlag="1";
    private String statusFlag="9";
    /**
     * Copied into the bind request as its account type.
     */
    private String accountType="3";

    /**
     * These action names are the keys that sendRequest compares case-insensitively to pick a
     * branch. ticketInfoAction is the only one that skips the keyboard hide and the progress
     * dialog.
     */
    String checkAccountAction = "chkAccountInUse";
    String verifyCodeAction  = "getSMSVerifyCode";
    String bindAccountAction = "bindAccount";
    String ticketInfoAction = "getUserTicketInfo";
    
    String phoneNumber;
    
    Intent intent;
    
    BindAccountActivity activity;
    
    protected LoadingDialog progressDialog = null;
    
    /**
     * When true, the next result reaching handleResponse or handleMessageResult is dropped and the
     * flag is reset. It therefore swallows exactly one result.
     */
    boolean suppressResult = false;
    
    private String shareTag = null;
    
    /**
     * Registered in onCreate and unregistered in onDestroy. The two calls must stay paired,
     * because unregisterReceiver throws IllegalArgumentException for a receiver that is not
     * registered.
     */
    private BroadcastReceiver smsReceiver = new SmsVerifyCodeReceiver(this);
    
    LoginCallback loginListener = new BindAccountCancelTask(this);
    
    /**
     * One callback instance is shared by the verify-code, bind and account-check presenters, so
     * their results are told apart by request id (150, 125, 119) in handleResponse.
     */
    private RequestCallback modelCallback = new BindAccountResponseHandler(this);
    
    public Handler messageHandler = new BindAccountHandler(this);
    
    public LoginCallback loginCallback = new BindAccountRetryTask(this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // verifyCodeResult starts as an empty model. A successful verify-code response (case 150)
        // replaces it, and the bind branch of sendRequest reads its session id.
        verifyCodeModel = new VerifyCodePresenter(modelCallback, GetNewSMSVerifyCodeModel.class);
        verifyCodeResult = new GetNewSMSVerifyCodeModel();
        bindAccountModel = new BindAccountPresenter(modelCallback, BindAccountRsp.class);
        accountCheckModel = new AccountCheckPresenter(modelCallback);
        // Unlike the other presenters, the ticket presenter is given the Handler, so its outcome
        // is read from Message fields (what, arg1, obj) in handleMessageResult rather than from a
        // result code string.
        ticketInfoModel = new UserTicketInfoPresenter(messageHandler);
        // Kept for the bind-success path. When it equals "JSWebViewActivity", JSWebView.isRefresh
        // is cleared.
        shareTag = getIntent().getStringExtra("CONTINUE_SHARE_TAG");
        
        setContentView(R.layout.bind_account);
        phoneEdit = (NewEditTextWithDel) findViewById(R.id.et_bind_account);
        phoneEdit.setRightDrawable((Drawable)null);
        verifyCodeEdit = (NewEditTextWithDel) findViewById(R.id.et_verify_code);
        verifyCodeEdit.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
        verifyCodeEdit.setRightDrawable((Drawable)null);
        
        
        passwordView = (PasswordEditCombinationView) findViewById(R.id.bind_account_pwd_et);
        // The field accepts at most 16 characters, while the bind click rejects anything shorter
        // than 6. A valid password is therefore 6 to 16 characters after trimming.
        passwordView.setMaxLength(16);
        passwordView.setTextSizeRes(com.obletec.web.R.dimen.bind_number_textsize);
        passwordView.setHintColorRes(com.obletec.web.R.color.login_input_hint_color);
        passwordView.setLeftPadding(20);
        passwordView.setHint("");
        
        
        getVerifyCodeView = (TextView) findViewById(R.id.tv_get_verify_code);
        getVerifyCodeView.setOnClickListener(this);
        bindNowView = (TextView) findViewById(R.id.tv_bind_now);
        bindNowView.setOnClickListener(this);
        ticketNoticeView = (TextView) findViewById(R.id.tv_bind_ticket_notice);
        ticketLoadingView = (LoadingHintViewSmall) findViewById(R.id.bind_account_ticket_loading);
        warnNoticeView = (TextView) findViewById(R.id.tv_warn_notice);
        noticeDrawable = getResources().getDrawable(R.drawable.bind_notice);
        
        // scale the notice icon to the screen width
        DisplayMetrics dm = getResources().getDisplayMetrics(); 
        // Scales the notice icon by screen width: up to 320 px it is halved, below 720 px it is
        // two thirds, above 800 px it is 1.5x, and 720–800 px keeps the intrinsic size. For
        // example, a 30 px icon on a 480 px screen becomes 20 px.
        if (dm.widthPixels <= 320) {
            noticeDrawable.setBounds(0, 0, noticeDrawable.getIntrinsicWidth() / 2, noticeDrawable.getIntrinsicHeight() / 2);
        } else if(dm.widthPixels < 720) {
            noticeDrawable.setBounds(0, 0, noticeDrawable.getIntrinsicWidth() * 2 / 3, noticeDrawable.getIntrinsicHeight() * 2 / 3);
        } else if (dm.widthPixels > 800) {
            noticeDrawable.setBounds(0, 0, noticeDrawable.getIntrinsicWidth() * 3 / 2, noticeDrawable.getIntrinsicHeight() * 3 / 2);
        } else {
            noticeDrawable.setBounds(0, 0, noticeDrawable.getIntrinsicWidth(), noticeDrawable.getIntrinsicHeight());
        }
        // Runs after the chain above, so a 1440 px screen first gets 1.5x and is then overridden
        // to 2x (a 30 px icon becomes 60 px).
        if (dm.widthPixels == 1440) {
            noticeDrawable.setBounds(0, 0, noticeDrawable.getIntrinsicWidth() * 2, noticeDrawable.getIntrinsicHeight() * 2);
        }
        warnNoticeView.setCompoundDrawables(noticeDrawable, null, null, null);
        setTitleBarText(getString(com.obletec.web.R.string.bind_account_title));
        if (null == progressDialog) {
            progressDialog = new LoadingDialog(activity, false);
        }
        // The dialog is created once with cancel disabled by its constructor flag. This listener
        // handles what happens when it is dismissed.
        progressDialog.setCancelListener(new BindAccountDialogDismissListener(this));
        IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        // Priority 1000 places this receiver early among ordered receivers for incoming SMS
        // broadcasts.
        filter.setPriority(1000);
        registerReceiver(smsReceiver, filter);
        
        // The balance request goes out at once. It uses its own loading view, and
        // handleMessageResult hides that view again under id 117.
        sendRequest(ticketInfoAction);
        EventTracker.onEvent(this, "visitor_enterBindPhone");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_verify_code:
            	EventTracker.onEvent(this, "visitor_bindPhone_getVerificationCode");
            	verifyCodeEdit.setText("");
                phoneNumber = phoneEdit.getText().toString().trim();
                // Only length is checked: 11 or more characters after trimming passes. A 10-digit
                // entry gets the invalid-number toast and no request is sent.
                if (null != phoneNumber && !"".equals(phoneNumber)) {
                    if (phoneNumber.length() >= 11) {
                    	sendRequest(verifyCodeAction);
                        return;
                    }
                    ToastUtils.show(activity,getString(com.obletec.web.R.string.invalid_phonenumber), 1);
                    return;
                }
                ToastUtils.show(activity,getString(com.obletec.web.R.string.no_phonenumber), 1);
                return;
            case R.id.tv_bind_now:
                // The bind click validates in order: phone and code present, phone length of at
                // least 11, then the password rules. Only when every check passes does it start
                // the chain by checking the account.
                boolean verifyCodeValid = false;
                phoneNumber = phoneEdit.getText().toString().trim();
                verifyCode = verifyCodeEdit.getText().toString().trim();
                
                if(passwordView!=null){
                	EditText5Password password_et = passwordView.getPasswordEdit();
                	if(password_et != null){
                		this.password = password_et.getText().toString().trim();
                	}
                }
                // The else-if chain below covers the three remaining combinations of an empty
                // phone and an empty code. Each combination gets its own toast.
                if ((null != verifyCode) && !"".equals(verifyCode) && (null != phoneNumber)
                        && !"".equals(phoneNumber)) {
                    if (phoneNumber.length() >= 11) {
                        if (activity != null) {
            				if (StringUtils2.isEmpty(password)) {
            					ToastUtils.show(activity, getString(com.obletec.web.R.string.wlan_error_message_empty_password), 1);
            					if(passwordView != null && passwordView.getPasswordEdit() != null){
            						passwordView.getPasswordEdit().requestFocus();
            					}
            				} else if (password.length() < 6) {
            					ToastUtils.show(activity, getString(com.obletec.web.R.string.wlan_error_message_password_length_less_than_six), 1);
            					if(passwordView != null && passwordView.getPasswordEdit() != null){
            						passwordView.getPasswordEdit().requestFocus();
            					}
            				} else {
            					verifyCodeValid = true;
            				}
                        }
                        if(verifyCodeValid){
                        	// The bind request is not sent here. It goes out only when the
                        	// account-check response (119) returns "0" or "7072".
                        	sendRequest(checkAccountAction);
                        }
                        return;
                    }
                    ToastUtils.show(activity,getString(com.obletec.web.R.string.invalid_phonenumber), 1);
                } else if (((null == phoneNumber) || "".equals(phoneNumber))
                        && (null != verifyCode && !"".equals(verifyCode))) {
                    ToastUtils.show(activity,getString(com.obletec.web.R.string.phone_num_empty_notice), 1);
                } else if (((null == verifyCode) || verifyCode.equalsIgnoreCase(""))
                        && (null != phoneNumber && !"".equals(phoneNumber))) {
                    ToastUtils.show(activity,getString(com.obletec.web.R.string.no_verifycode), 1);
                } else if ((null == phoneNumber || "".equals(phoneNumber))
                        && (null == verifyCode || "".equals(verifyCode))) {
                    ToastUtils.show(activity, getString(com.obletec.web.R.string.verifycode_and_phone_num_empty), 1);
                }
                return;
            default:
                break;
        }
    }

    /**
     * Handles results for the presenter requests by id. It first dismisses the progress dialog,
     * then handles result codes shared by all ids, then the outcome for each id. An id of 0 is
     * treated like a suppressed result and only resets suppressResult.
     */
    public final void handleResponse(int id, String resultCode, Object result) {
    	if (progressDialog != null && progressDialog.isDialogShowing()) {
            progressDialog.dismissDialog();
        }
        if (0 != id && !suppressResult) {
        	if(!TextUtils.isEmpty(resultCode)){
        		// These shared codes end handling before the per-id switch. "-1" and "7071" offer
        		// a retry of the same id unless a retry dialog is already open. "-2" shows a
        		// global toast and closes the screen. "9009" triggers a re-login that reports to
        		// loginCallback.
        		if (resultCode.equalsIgnoreCase("-1") || resultCode.equalsIgnoreCase("7071")) {
        			if (!ErrorDialogHelper.isShowing(BindAccountActivity.this))
                        new ErrorDialogHelper(BindAccountActivity.this).showRetryDialog(resultCode, new BindAccountRetryListener(this, id));
        			return;
                }else if(resultCode.equals("-2")){
            		ToastUtils.showGlobal(AppConfig.getMessage(resultCode), 0);
                    finish();
                    return;
            	}else if ("9009".equals(resultCode)) {
                	LoginHelper3.reLogin(BindAccountActivity.this,loginCallback);
                    return;
                }
        	}else{
        		// An empty or null result code is treated as a failure: an error toast is shown
        		// and the activity finishes.
        		new ErrorDialogManager(BindAccountActivity.this).showErrorToast();
        		finish();
        		return;
        	}
            switch (id) {
                case 119:
                    // For the account check, "0" and "7072" both continue straight to the bind
                    // request. "4022" asks the user to choose between changing the number and
                    // continuing to bind. Every other code only shows its configured message.
                    if (resultCode.equalsIgnoreCase("0") || resultCode.equalsIgnoreCase("7072")) {
                        sendRequest(bindAccountAction);
                    } else if (resultCode.equalsIgnoreCase("4022")) {
                        // The two listeners receive the change-number and continue-bind choices.
                        // Neither button sends a request from here.
                        CommonDialogs.showFullDialog(this, null,
                        		AppConfig.getMessage(resultCode),
                                        getResources().getString(com.obletec.web.R.string.switch_change_phone_number),
                                        getResources().getString(com.obletec.web.R.string.offline_download_continue_bind),
                                        new BindAccountChangeNumberListener(this), new BindAccountContinueBindListener(this), null);
                    } else if (resultCode.equalsIgnoreCase("7119")) {
                    	ToastUtils.show(this, AppConfig.getMessage(resultCode), 1);
                    }else{
                        ToastUtils.show(this, AppConfig.getMessage(resultCode), 1);              	
                    }
                    break;
                case 125:
                	EventTracker.onEventWithValue(this, "visitor_bindPhone_clickBind", resultCode);
                    // The click event is recorded with every result code before success and
                    // failure are separated.
                    if ("0".equalsIgnoreCase(resultCode)) {
                    	EventTracker.onEvent(this, "visitor_bindPhone_bindSucceed");
                        if (result != null && result instanceof BindAccountRsp) {
                            BindAccountRsp accountRsp = (BindAccountRsp) result;
                            String aesPwd = accountRsp.mAesPassword;
                            if (!TextUtils.isEmpty(aesPwd)) {
                                // An encrypted password from the response is stored only when it
                                // is non-empty. Otherwise the stored value is left unchanged.
                                UserAccount.setAesPassword(aesPwd);
                            } 
                        }
                        // After a successful bind, the bound phone becomes both the mobile and the
                        // login name, and the login type is set to "3".
                        UserAccount.setMobile(phoneNumber);
                        UserAccount.setLoginName(phoneNumber);
                        UserAccount.setLoginType("3");
                        if(JSWebView.isRefresh && "JSWebViewActivity".equalsIgnoreCase(shareTag)){
                        	JSWebView.isRefresh = false;
                        }
                        if (activity != null) {
							// The same listener class handles both dialog buttons, so either
							// choice leads to the same follow-up.
							LoginHelper.showUpgradeDialog(activity, com.obletec.web.R.string.relation_upgrade_success,
									com.obletec.web.R.string.relation_use_phone_num_login, com.obletec.web.R.string.share_dialog_button,
									new BindSuccessPositiveListener(this), new BindSuccessPositiveListener(this));
                            ToastUtils.show(activity, getString(com.obletec.web.R.string.bind_account_success), 1);
                        }
                    } else {
                        // Bind failures: "4110" opens the already-logged-in dialog. "4102", "4111"
                        // and "4112" show a fixed failure text. Any code not listed shows its
                        // configured message and returns.
                        if ("4110".equals(resultCode)) {
                        	showLoggedInDialog();
          				return;
                        }else if ("4102".equals(resultCode) || "4111".equals(resultCode) || "4112".equals(resultCode)) {
                            ToastUtils
                                    .show(BindAccountActivity.this, getString(com.obletec.web.R.string.relation_account_fail), 1);
                            return;
                        } else if (resultCode.equalsIgnoreCase("4018")
                                || resultCode.equalsIgnoreCase("4019")
                                || resultCode.equalsIgnoreCase("4020")
                                || resultCode.equalsIgnoreCase("4021")
                                || resultCode.equalsIgnoreCase("7110")) {
                        	// shown by the common toast below
                        } else if (resultCode.equalsIgnoreCase("4024")) {
                            // "4024" records an extra event and then falls through to the shared
                            // toast below, like codes 4018–4021 and 7110.
                            EventTracker.onEventWithValue(this, "visitor_bindPhone_promptContinue", "true");
                        } else {
                        	ToastUtils.show(BindAccountActivity.this, AppConfig.getMessage(resultCode), 1);
                        	return;
                        }
                        // Reached only by the listed codes that fall through from the branches
                        // above.
                        ToastUtils.show(BindAccountActivity.this, AppConfig.getMessage(resultCode), 1);
                    }
                    break;
                case 150:
                    // A successful code request locks the button into a 30-second countdown. It
                    // also keeps the returned model, whose session id the bind request needs.
                    if (resultCode.equalsIgnoreCase("0")) {
                        getVerifyCodeView.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.bind_account_get_verify_code_bg_click));
                        // A new timer is created for each successful request. onDestroy cancels
                        // whichever timer is held last.
                        countDownTimer = new VerifyCodeTimer();
                        countDownTimer.start();
                        if (result != null && result instanceof GetNewSMSVerifyCodeModel) {
                            verifyCodeResult = (GetNewSMSVerifyCodeModel) result;
                        }
                        ToastUtils.show(BindAccountActivity.this, String.format(getString(com.obletec.web.R.string.request_getSMSVerifyCode_sucess),
                                        phoneNumber), 1);
                    } else if (resultCode.equalsIgnoreCase("2010")
                                || resultCode.equalsIgnoreCase("3232") || resultCode.equalsIgnoreCase("7124")
                                || resultCode.equalsIgnoreCase("7188") || resultCode.equalsIgnoreCase("4104")
                                || resultCode.equalsIgnoreCase("4105") || "".equalsIgnoreCase(resultCode)
                                || "".equalsIgnoreCase(resultCode) || "".equalsIgnoreCase(resultCode)
                                || "".equalsIgnoreCase(resultCode)) {
                    	ToastUtils.show(BindAccountActivity.this, AppConfig.getMessage(resultCode), 1);
                        return;        
                    }else if("4113".equalsIgnoreCase(resultCode)){
                    	// "4113" shows the already-logged-in dialog, which offers logging in with
                    	// the phone number.
                    	showLoggedInDialog();
                    }else {
                        ToastUtils.show(BindAccountActivity.this, AppConfig.getMessage(resultCode), 1);
                    }
                    break;
                default:
                    break;
            }
        } else{
            suppressResult = false;
            return;
        }
    }

    /**
     * Handles Handler messages, in practice the ticket balance. It returns true once the message
     * has been consumed, and false on the early exits where the result is left unhandled.
     */
    public final boolean handleMessageResult(Message result){
    	boolean isStopRequest = false;
    	// arg1 is an int, so the code becomes a numeric string such as "0" or "-1". This lets the
    	// same string comparisons as handleResponse be used.
    	String resultCode = String.valueOf(result.arg1);
    	int requestId = result.what;
    	if (progressDialog != null && progressDialog.isDialogShowing()) {
            progressDialog.dismissDialog();
        }
    	if (0 != requestId && !suppressResult) {
            if (resultCode == null) {
            	new ErrorDialogManager(this).showErrorToast();
                finish();
                return isStopRequest;
            } else if (resultCode != null && (resultCode.equalsIgnoreCase("-1") || resultCode.equalsIgnoreCase("7071"))) {
            	isStopRequest = true;
            	if (!ErrorDialogHelper.isShowing(BindAccountActivity.this))
                    new ErrorDialogHelper(BindAccountActivity.this).showRetryDialog(resultCode, new BindAccountRetryListener(this, requestId));
                return isStopRequest;
            } else if (resultCode != null && resultCode.equals("-2")) {
                isStopRequest = true;
                ToastUtils.showDefault(this, AppConfig.getMessage(resultCode));
                finish();
                return isStopRequest;
            }else if (resultCode != null  && "9009".equals(resultCode)) {
            	isStopRequest = true;
            	LoginHelper3.reLogin(this, loginCallback);
                return isStopRequest;
            }
            switch (requestId) {
                	// Ticket result: the loading view is hidden and stopped whatever the code is.
                	// Only "0" parses and stores the data, and every other code shows its message.
                	case 117:
                		ticketLoadingView.setVisibility(View.GONE);
                		if(ticketLoadingView.isLoading()){
                			ticketLoadingView.stop();
                		}
                		if (resultCode.equalsIgnoreCase("0")) {
                			// The raw text is saved even when parsing fails. When parsing fails,
                			// the method returns before touching the balance or the notice.
                			String ticketInfo = String.valueOf(result.obj);
                			if (null != ticketInfo) {
                				UserTicketInfo userTicketInfo = UserTicketInfoParser.parse(ticketInfo);
                				ApkDataParser.saveTicketInfo(ticketInfo);
                				if(userTicketInfo == null){
                					return isStopRequest;
                				}
                				ReaderSettings.setTicketBalance(userTicketInfo.ticketBalance);
                				// The balance is divided by 100 for display; for example, 250
                				// becomes 2.5, which replaces "*" in the notice text. A zero
                				// balance leaves the notice text unchanged.
                				float userTickets = userTicketInfo.ticketBalance / 100f;
                				if(userTickets != 0){
                					ticketNoticeView.setText(getString(com.obletec.web.R.string.bind_ticket_notice_money).replace("*",String.valueOf(userTickets)));
                				}
                			}
                			break;
                		}
                		ToastUtils.show(this, AppConfig.getMessage(resultCode), 1);
                		break;
                	default:
                		break;
            }
            // Every message that reaches the switch counts as consumed, including ids that have no
            // case.
            isStopRequest = true;
        } else {
            isStopRequest = true;
            suppressResult = false;
        }
    	
    	return isStopRequest;
    }

    /**
     * The dialog only opens while the activity reference is set. onDestroy clears that reference,
     * so a late result after teardown shows nothing.
     */
    private void showLoggedInDialog(){
    	if(activity != null){
			LoginHelper.showAccountDialog(activity,0,com.obletec.web.R.string.relation_account_logined,
					com.obletec.web.R.string.relation_account_phone_number_login,0,new BindAccountDialogListener(this),null);
        }
    }

    /**
     * Sends the request named by action. Without a network connection it only shows a toast. The
     * ticket request goes through the ticket presenter with its own loading view. The other three
     * hide the keyboard, show the progress dialog and build a Bundle carrying a "hesders" map for
     * the presenter.
     */
    final void sendRequest(String action) {
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            ToastUtils.show(activity, getString(com.obletec.web.R.string.network_error_hint), 1);
        } else if (action.equalsIgnoreCase(ticketInfoAction)) {
            // the ticket information has its own loading view (hidden again by message 117)
            ticketLoadingView.setVisibility(View.VISIBLE);
            ticketLoadingView.start();
            ticketInfoModel.sendRequest(null);
        } else {
            try {
            	((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                        getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            	if (progressDialog != null && !progressDialog.isDialogShowing()) {
                    progressDialog.showDialog();
                }
                Bundle commonParams = new Bundle();
                HashMap<String, Object> headParams = new HashMap<String, Object>();
                // The verify-code request sends the trimmed phone number with business id "3".
                if (action.equalsIgnoreCase(verifyCodeAction)) {
                    commonParams.putString("mobile", phoneNumber);
                    commonParams.putString("businessId", "3");
                    headParams.put("", phoneNumber);
                    commonParams.putSerializable("hesders", headParams);
                    if (verifyCodeModel != null) {
                        verifyCodeModel.sendRequest(commonParams);
                    }
                } else if (action.equalsIgnoreCase(bindAccountAction)) {
                    // The bind needs two things: an identity id from UserAccount and a session id
                    // from an earlier successful code request. Without either, it dismisses the
                    // progress dialog it just showed and explains with a toast.
                    accountRequest = new bindAccounReq();
                    String identityId = UserAccount.getIdentityId();
                    if (identityId != null && !"".equals(identityId.trim())) {
                        if (verifyCodeResult != null && !TextUtils.isEmpty(verifyCodeResult.mSessionId)) {
                            accountRequest.setIdentityId(identityId);
                            accountRequest.setAccountName(UserAccount.getAccountName());
                            accountRequest.setAccountType(accountType);
                            accountRequest.setVerifyCode(verifyCode);
                            accountRequest.setMobile(phoneNumber);
                            bindAccounReq request = accountRequest;
                            LoginHelper4.getInstance();
                            // The password from the last bind click is encrypted before it is
                            // placed in the request. The phone and code are also the values read
                            // on that click.
                            request.setPassword(LoginHelper4.encryptPassword(password));
                            accountRequest.setIsIOSDevice("0");
                            accountRequest.setSessionId(verifyCodeResult.mSessionId);
                            accountRequest.setBusinessId("3");
                            commonParams.putSerializable("bindAccount", accountRequest);
                            headParams.put("", LoginHelper4.getHeaderValue());
                            commonParams.putSerializable("hesders", headParams);
                            if (bindAccountModel != null) {
                                bindAccountModel.sendRequest(commonParams);
                            }
                        } else {
                        	// This dismissal balances the showDialog above, because no response
                        	// will arrive to dismiss it.
                        	if (progressDialog != null && progressDialog.isDialogShowing()) {
        			            progressDialog.dismissDialog();
        			        }
                            ToastUtils.show(BindAccountActivity.this,
                                            getString(com.obletec.web.R.string.relation_account_please_get_veryfy_code),
                                            1);
                        }
                    } else {
                    	if (progressDialog != null && progressDialog.isDialogShowing()) {
    			            progressDialog.dismissDialog();
    			        }
                        ToastUtils.show(BindAccountActivity.this, AppConfig.getMessage(""), 1);
                    }
                } else if (action.equalsIgnoreCase(checkAccountAction)) {
                    // The account check sends the phone as the account name, together with the
                    // bookmark flag.
                    commonParams.putString("accountName", phoneNumber);
                    commonParams.putString("isChkBookmark", checkBookmarkFlag);
                    headParams.put("", LoginHelper4.getHeaderValue());
                    commonParams.putSerializable("hesders", headParams);
                    if (accountCheckModel != null) {
                        accountCheckModel.sendRequest(commonParams);
                    }
                }
            } catch (Exception e) {
            	// Exceptions are caught here so that a failure while preparing a request does not
            	// crash the activity.
            	new StringBuilder("sendRequest exception:").append(e.toString());
            }
        }
    }

    /**
     * Counts down 30 seconds in 1-second ticks. The button cannot be clicked while counting and
     * becomes clickable again with its normal background when the count ends.
     */
    final class VerifyCodeTimer extends CountDownTimer {
        public VerifyCodeTimer() {
            super(30000, 1000);
        }

        @Override
        public final void onFinish() {

            getVerifyCodeView.setTextColor(getResources().getColor(
                            com.obletec.web.R.color.reader_progress_auto_bright_select));
            getVerifyCodeView.setText("");
            getVerifyCodeView.setClickable(true);
            getVerifyCodeView.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.bind_account_get_verify_code_bg));
        }

        /**
         * Shows the whole seconds left. For example, 29999 ms remaining displays 29, followed by
         * the resend notice.
         */
        @Override
        public final void onTick(long millisUntilFinished) {
            getVerifyCodeView.setTextColor(getResources().getColor(
                            com.obletec.web.R.color.share_contact_search_hint_color));
            getVerifyCodeView.setText(millisUntilFinished / 1000 + "秒后重新获取");
            getVerifyCodeView.setClickable(false);
        }
    }
    /**
     * For request code 2 with RESULT_OK, a non-null "select" extra replaces the phone field's
     * text. Any other result leaves the field as it is.
     */
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 2:
			if(resultCode == Activity.RESULT_OK)
				if(data!=null)
				if(data.getStringExtra("select")!=null)
				phoneEdit.setText(data.getStringExtra("select"));
			break;
		default:
			break;
		}
	}
    /**
     * Toggles the soft keyboard away when the input method is active, then performs the default
     * back handling.
     */
    @Override
    public void onBackClickListener() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);     
        if (imm.isActive()) {     
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); 
        }
        super.onBackClickListener();
    }

    /**
     * Cancels the timer first, so its callbacks cannot touch views that are about to be cleared.
     * Each presenter is destroyed and its pending requests are cancelled by the id that
     * handleResponse expects. Finally the SMS receiver registered in onCreate is removed.
     */
    @Override
    protected void onDestroy() {
    	activity = null;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (verifyCodeEdit != null) {
            verifyCodeEdit = null;
        }
        if (getVerifyCodeView != null) {
            getVerifyCodeView = null;
        }
        if (bindNowView != null) {
            bindNowView = null;
        }
        if (warnNoticeView != null) {
            warnNoticeView = null;
        }
        // The id cancelled with each presenter matches that presenter's case in handleResponse:
        // 150 for the code, 125 for the bind and 119 for the account check.
        if (verifyCodeModel != null) {
            verifyCodeModel.destroy();
            verifyCodeModel = null;
            RequestManager.getInstance();
            RequestManager.cancelAll(Integer.valueOf(150));
        }
        if (verifyCodeResult != null) {
            verifyCodeResult = null;
        }
        if (bindAccountModel != null) {
            bindAccountModel.destroy();
            bindAccountModel = null;
            RequestManager.getInstance();
            RequestManager.cancelAll(Integer.valueOf(125));
        }
        if (accountCheckModel != null) {
            accountCheckModel.destroy();
            accountCheckModel = null;
            RequestManager.getInstance();
            RequestManager.cancelAll(Integer.valueOf(119));
        }
        
        if (progressDialog != null) {
            progressDialog = null;
        }
        if (countDownTimer != null) {
            countDownTimer = null;
        }
        if(noticeDrawable!=null){
        	noticeDrawable = null;
        }
        // Placed last, just before super.onDestroy, so the receiver stays registered for the whole
        // life of the activity.
        unregisterReceiver(smsReceiver);
        super.onDestroy();
    }
    
}
