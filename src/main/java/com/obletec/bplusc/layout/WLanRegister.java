/*
 * Runs account sign-up in one activity that swaps between three layouts: a phone number with a
 * password, an SMS verification code, and a username with a password and an image captcha. In the
 * phone path, a number that already has an account is sent on to a password reset instead. Button
 * presses validate input, then hand a Bundle of fields and headers to a presenter built with the
 * shared handler, and show a loading dialog. The static handleCheckResult and handleResult helpers
 * take the activity, a request type and a result code, and then move to the next screen, finish
 * with a result, or show an error dialog. In the phone path the requests run in order: password
 * check 142, account check 119 or 110, SMS code 33, then register 104 or reset 120; viewType,
 * resetMode, verifyState, the pending flags and the static userName and password carry state
 * between these steps.
 */
package com.obletec.bplusc.layout;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.utils.crypto.CryptoUtil;
import com.obletec.bplusc.httpservice.file.FileHelper;
import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.login.LoginHelper2;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.bplusc.presenter.CheckAccountPresenter;
import com.obletec.bplusc.presenter.CheckReaderUserPresenter;
import com.obletec.bplusc.presenter.PasswordCheckPresenter;
import com.obletec.bplusc.presenter.PasswordResetPresenter;
import com.obletec.bplusc.presenter.RegisterPresenter;
import com.obletec.bplusc.presenter.VerifyCodeRequestPresenter;
import com.obletec.bplusc.presenter.VerifyImagePresenter;
import com.obletec.bplusc.presenter.xml.result.AdListResult;
import com.obletec.bplusc.presenter.login.model.ReaderUserInfo;
import com.obletec.bplusc.presenter.parser.UserInfoParser;
import com.obletec.bplusc.reader.recentlyread.MySpaceSetSecurityQuestionActivity;
import com.obletec.bplusc.reader.ui.CMDialog;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.bplusc.util.AppConstants;
import com.obletec.bplusc.util.AppConstants2;
import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.util.RequestManager;
import com.obletec.bplusc.util.StringUtil;
import com.obletec.bplusc.view.LoadingDialog;
import com.obletec.bplusc.view.LoadingHintViewSmall;
import com.obletec.bplusc.view.PasswordEditCombinationView;
import com.obletec.bplusc.view.RegisterEditTextWithDel;
import com.obletec.bplusc.web.SimpleWebPage;
import com.renvilia.reader.ui.ObletecApplication;
import com.renvilia.reader.ui.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WLanRegister extends SupportActivity implements View.OnClickListener,
                                                             View.OnTouchListener ,
                                                             KeyboardStateListener {

    /**
     * These fields are static, so they outlive this instance. userName holds the URL-encoded
     * username set by registerWithUsername and is also sent as nickname in the new-interface phone
     * register request. password holds the plain trimmed password last submitted, which becomes
     * the Password extra of the result intent after a phone registration succeeds.
     */
    public static String userName;
    public static String password;

    private final String accountType = "5";
    private final String logTag = "WLanRegister";
    /**
     * The three action names are compared with equalsIgnoreCase in submitRequest, which runs the
     * request block matching the name it is given.
     */
    private final String smsVerifyAction = "getSMSVerifyCode";
    private final String registerAction = "register";
    private final String resetPasswordAction = "resetPassword";
    Context context;

    /**
     * When true, handleResult returns at once without touching any view.
     */
    boolean mIsDestroyed = false;
    /**
     * Set to 1 in onCreate and back to 0 in onDestroy.
     */
    private int running = 0;

    private RegisterEditTextWithDel phoneNumberInput = null;
    PasswordEditCombinationView passwordInput = null;
    private TextView usernameRegisterLink = null;
    private TextView protocolContent = null;
    private TextView protocolText = null;
    private TextView verifyNumberText = null;
    /**
     * Code field of the verification screen. That layout reuses the id register_phonenumber for
     * it, so this field refers to a code input only after showVerificationCodeLayout.
     */
    RegisterEditTextWithDel codeInput = null;
    private Button regetCodeButton = null;
    
    // 用户名注册相关
    RegisterEditTextWithDel usernameInput = null;
    /**
     * Password field of the username screen, separate from passwordInput, which belongs to the
     * phone screen.
     */
    PasswordEditCombinationView passwordInputCombo = null;

    RegisterEditTextWithDel verifyCodeInput = null;
    private Button submitButton = null;
    private CheckBox agreementCheckbox;
    /**
     * Set to a new dialog by each showLoading call, and cleared by dismissLoadingDialog,
     * clearLoadingDialog and onDestroy.
     */
    LoadingDialog loadingDialog = null;
    ImageView verifyCodeImage = null;
    protected LoadingDialog dialog = null;
    protected LoadingHintViewSmall checkingLoading;

    /**
     * Holds the presenter of the latest register, reset or captcha request; each new such request
     * overwrites it, and onDestroy releases whichever is left.
     */
    AbsPresenter currentPresenter = null;
    /**
     * Created on each valid phone register press. Case 142 of handleResult reads its own
     * resultCode and resultMessage, then releases it.
     */
    PasswordCheckPresenter weakPasswordPresenter = null;
    private LayoutListenerHelper layoutListenerHelper = null;
    /**
     * keyboardVisible and prevKeyboardVisible are the latest and previous states reported to
     * onKeyboardStateChanged, and lastTouchTime is when that report came; hideKeyboard uses all
     * three to decide whether a back press only closes the keyboard.
     */
    private boolean keyboardVisible = false;
    boolean prevKeyboardVisible = false;
    private long lastTouchTime;
    
    /**
     * 由外部传入用户名进入时为true，此时在用户名页面点击返回直接结束页面。
     */
    private boolean fromUsernameFlow = false;
    
    /**
     * One of the ViewType constants; it decides which requests match in isRequestOfCurrentView and
     * how back navigation and results behave.
     */
    int viewType;

    /**
     * passwordText is the phone-screen password, kept across layout switches and reused by the
     * reset request and the reset result intent. verificationCode is the last checked or restored
     * SMS code.
     */
    private String passwordText;
    private String verificationCode;
    private String userNameText;
    String phoneNumber;

    /**
     * Both hold resource ids, not resolved values, and are passed to the resource-based setters of
     * the password views.
     */
    private int hintColor;
    private int protocolTextSize;
    
    // for verify code timer
    private CountDownTimer verifyCodeTimer;

    /**
     * 在注册或密码重置流程中，用于请求短信验证码
     */
    private VerifyCodeRequestPresenter presenter;

    /**
     * Progress of the username availability check. Case 119 of handleResult first sets
     * VERIFY_FAILED, then VERIFY_SUCCESSED or REGISTED, and validateUsernameStatus lets
     * registration through only on VERIFY_SUCCESSED.
     */
    enum VerifyState {
    	NOT_VERIFIED,
        VERIFING,
        VERIFY_FAILED,
        REGISTED,
        VERIFY_SUCCESSED
    };
    
    VerifyState verifyState = VerifyState.NOT_VERIFIED;
    /**
     * In the phone path, true means the number is already registered, so the SMS code is requested
     * with type 8 and the finish button sends a reset. In the username path,
     * validateUsernameStatus sets it while an account check is in flight, so that a successful
     * check result goes straight on to registration.
     */
    boolean resetMode = false;

    /**
     * 标记手动注册是否正在进行
     */
    boolean manualRegisterPending = false;
    
    /**
     * 标记是否正在获取验证码
     */
    boolean verifyCodePending = false;

    /**
     * True only while onRestoreInstanceState rebuilds the code screen, so that
     * showVerificationCodeLayout refills the saved code instead of disabling the button and
     * starting a new countdown.
     */
    private boolean restoringState = false;

    /**
     * 接收注册短信的广播
     */
    private BroadcastReceiver smsReceiver = new RegisterSmsReceiver(this);
    private TextWatcher textWatcher = new RegisterInputWatcher(this);
    /**
     * Every presenter in this class is built with this handler; onDestroy removes its queued
     * messages and sets it to null.
     */
    Handler handler = new RegisterHandler(this);

    /**
     * The static helpers take the activity as an argument; updateCountDown and
     * refreshGetCodeButton forward to showCountDown and updateGetCodeButton.
     */
    static void updateCountDown(WLanRegister register, int time) {
        register.showCountDown(time);
    }

    static void refreshGetCodeButton(WLanRegister register, boolean isCountDown) {
        register.updateGetCodeButton(isCountDown);
    }

    /**
     * Always returns false after clearing the flag; the three clear helpers below likewise always
     * return null.
     */
    static boolean clearVerifyCodePending(WLanRegister register) {
        register.verifyCodePending = false;
        return false;
    }

    /**
     * 处理检查手机号与获取验证码图片的返回结果
     */
    static boolean handleCheckResult(WLanRegister register, String resultCode, int requestType, Object data) {
        // Handles the phone-number account check (types 110 and 119) and the captcha image (123);
        // type 0 and any other type return true without action. It returns false only for a null,
        // -1, -2 or 7071 code, after showing that code's error message. Every other outcome
        // returns true, including failures shown in a dialog.
        if (requestType != 0) {
            // The null test comes first, so the equals calls never run on a null code.
            if (resultCode == null || resultCode.equals("-1") || resultCode.equalsIgnoreCase("-2")
                    || resultCode.equalsIgnoreCase("7071")) {
                register.showErrorDialog(AppConfig.getErrorMessage(resultCode));
                return false;
            }
            switch (requestType) {
                // Both check types share this block, and AppConfig.isNewInterface picks how the
                // answer is read. The old interface returns a user list whose register status
                // decides the outcome. The new one answers with the result code itself: 0 means
                // free, so an SMS code is requested for registration; 7072 means taken, so
                // resetMode is set and the code is requested for a password reset.
                case 110:
                case 119:
                    if (!AppConfig.isNewInterface()) {
                        if (resultCode.equals("0")) {
                            // Old interface: data carries an AdListResult, which UserInfoParser
                            // turns into ReaderUserInfo entries.
                            AdListResult responseData = (AdListResult) data;
                            if (responseData == null) {
                                register.showErrorDialog(register.getString(R.string.network_error_hint));
                                break;
                            }
                            new UserInfoParser();
                            ArrayList list = UserInfoParser.parse(responseData);
                            String status;
                            // Only a list of exactly one entry yields a status. An empty or longer
                            // list leaves "", which matches none of 0, 1 or 2 and ends in the
                            // wrong-number dialog.
                            if (list.size() == 1) {
                                ReaderUserInfo info = (ReaderUserInfo) list.get(0);
                                status = info.getRegisterStatus();
                                new StringBuilder().append("Check reader user ").append(info.getMsisdn()).append(" ").append(status).toString();
                            } else {
                                status = "";
                            }
                            // Example: status 0 clears resetMode and asks for a register code with
                            // verifyCodeType 7; status 1 or 2 sets resetMode and asks for a reset
                            // code with type 8.
                            if (status.equals("0")) {
                                trackEvent(6, "handleCheckReaderUser Phone number not registered, enter register", 4);
                                register.resetMode = false;
                                register.submitRequest(register.smsVerifyAction);
                                break;
                            }
                            if (!status.equals("1") && !status.equals("2")) {
                                trackEvent(8, "handleCheckReaderUser Phone number check failed, result is " + status, 1);
                                register.getString(R.string.title_wrong_phonenumber);
                                register.showErrorDialog(register.getString(R.string.register_wrong_number));
                                break;
                            }
                            trackEvent(7, "handleCheckReaderUser Phone number had registered, enter reset password", 4);
                            register.resetMode = true;
                            register.submitRequest(register.smsVerifyAction);
                            break;
                        }
                        // On the old interface, a non-zero code other than 7099 gets no message,
                        // whereas the new interface shows the wrong-number dialog for it.
                        if ("7099".equals(resultCode)) {
                            Toast.makeText(register.context, AppConfig.getErrorMessage(resultCode), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    if (resultCode.equals("0")) {
                        trackEvent(6, "handleCheckReaderUser Phone number not registered, enter register", 4);
                        register.resetMode = false;
                        register.submitRequest(register.smsVerifyAction);
                        break;
                    }
                    if (resultCode.equals("7072")) {
                        trackEvent(7, "handleCheckReaderUser Phone number had registered, enter reset password", 4);
                        register.resetMode = true;
                        register.submitRequest(register.smsVerifyAction);
                        break;
                    }
                    if ("7099".equals(resultCode)) {
                        Toast.makeText(register.context, AppConfig.getErrorMessage(resultCode), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // Any new-interface code other than 0, 7072 and 7099 lands here.
                    trackEvent(8, "handleCheckReaderUser Phone number check failed, result is " + resultCode, 1);
                    register.getString(R.string.title_wrong_phonenumber);
                    register.showErrorDialog(register.getString(R.string.register_wrong_number));
                    break;
                // Captcha image: the image is in a file whose path is in the filename extra. It is
                // decoded into the ImageView background and then deleted, so each file is shown
                // once.
                case 123: {
                    Bundle bundle = (Bundle) data;
                    if (resultCode.equals("0")) {
                        String fileName = null;
                        if (bundle != null) {
                            fileName = bundle.getString("filename");
                        }
                        if (fileName != null && Uri.parse(fileName) != null) {
                            register.verifyCodeImage.setBackgroundDrawable(Drawable.createFromPath(fileName));
                            FileHelper.deleteFile(fileName);
                        }
                        trackEvent(20, "handleGetVerifications Get verification image success.", 4);
                        break;
                    }
                    // A failure is shown only when AppConfig has a non-empty message for the code;
                    // otherwise the current image stays.
                    if (AppConfig.getErrorMessage(resultCode) != null && !"".equals(AppConfig.getErrorMessage(resultCode))) {
                        register.getString(R.string.default_title_text);
                        register.showErrorDialog(AppConfig.getErrorMessage(resultCode));
                        trackEvent(21, "handleGetVerifications Get verification image failed, result code is " + resultCode, 1);
                    }
                    break;
                }
                default:
                    break;
            }
        }
        return true;
    }

    /**
     * 判断请求是否属于当前显示的页面
     */
    static boolean isRequestOfCurrentView(WLanRegister register, int requestType) {
        // Returns whether a request type belongs to the screen now shown; DESTROYED and any
        // unknown view type match nothing. Example on the phone screen: 142 and 33 always match,
        // plus 119 with the new interface or 110 with the old one.
        boolean matched = false;
        switch (register.viewType) {
            case ViewType.PHONE_NUMBER:
                if (142 == requestType || 33 == requestType) {
                    matched = true;
                }
                if (AppConfig.isNewInterface()) {
                    if (119 == requestType) {
                        matched = true;
                    }
                    break;
                }
                if (110 == requestType) {
                    matched = true;
                }
                break;
            // The code screen owns the SMS code request 33, reset 120 and register 104.
            case ViewType.VERIFICATION_CODE:
                if (33 == requestType || 120 == requestType || 104 == requestType) {
                    matched = true;
                }
                break;
            // The username screen owns the account check 119, captcha 123 and register 104.
            case ViewType.USERNAME:
                if (119 == requestType || 123 == requestType || 104 == requestType) {
                    matched = true;
                }
                break;
            default:
                break;
        }
        return matched;
    }

    /**
     * A blank trimmed username is skipped without any dialog, unlike checkUsername, which shows
     * one.
     */
    static void checkInputUsername(WLanRegister register) {
        String strAccount = register.usernameInput.getText().toString().trim();
        if (!strAccount.equals("")) {
            register.checkUsername(strAccount);
        }
    }

    static AbsPresenter clearCurrentPresenter(WLanRegister register) {
        register.currentPresenter = null;
        return null;
    }

    static PasswordCheckPresenter clearWeakPasswordPresenter(WLanRegister register) {
        register.weakPasswordPresenter = null;
        return null;
    }

    static LoadingDialog clearLoadingDialog(WLanRegister register) {
        register.loadingDialog = null;
        return null;
    }

    /**
     * Dismisses and forgets the dialog; a second call does nothing because the field is already
     * null.
     */
    static void dismissLoadingDialog(WLanRegister register) {
        if (register.loadingDialog != null) {
            register.loadingDialog.dismissLoading();
            register.loadingDialog = null;
        }
    }
    
	/**
	 * requestWindowFeature must come before super.onCreate and any setContentView, because Android
	 * rejects window features once content has been added. A UserName intent extra that is
	 * present, even as an empty string, opens the username screen and lets back leave the activity
	 * directly. Otherwise the phone screen opens, prefilled from the PhoneNumber extra.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        context = this;
        startTrackOnEvent("rate_reg_callReg", "");
        running = 1;
        phoneNumber = getIntent().getStringExtra("PhoneNumber");
        userNameText = getIntent().getStringExtra("UserName");

        new StringBuilder().append("strUserName = ").append(userNameText).toString();

        hintColor = R.color.hint_login_text_color;
        protocolTextSize = R.dimen.register_protocol_text_size_m;
        if (userNameText != null) {
        	viewType = ViewType.USERNAME;
        	fromUsernameFlow = true;
        }
        else {
        	viewType = ViewType.PHONE_NUMBER;
      	    fromUsernameFlow = false;
        }
        
        setTitleBarText(getString(R.string.user_register));
        
        new StringBuilder().append("setTitle : ").append(this.getClass()).toString();
        
        if (viewType == ViewType.USERNAME) {
            showUsernameLayout();     	
        }
        else {
        	showPhoneNumberLayout();
        }
        // The global layout listener watches the decor view to detect the soft keyboard. This
        // activity is passed as the KeyboardStateListener, so onKeyboardStateChanged keeps the
        // flags that hideKeyboard reads.
        layoutListenerHelper = new LayoutListenerHelper();
        LayoutListenerHelper helper = layoutListenerHelper;
        View decorView = getWindow().getDecorView();
        // 监听布局变化，判断软键盘的显示与隐藏
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(
                new KeyboardLayoutListener(helper, decorView, this));
    }

    /**
     * Holds only a tag string.
     */
    public final class LayoutListenerHelper {
        public final String tag = "SoftKeyboardUtil";
    }    

    /**
     * Listens for incoming SMS at the highest filter priority; handleResult registers it after
     * each successful code request.
     */
    final public void registerSmsReceiver() {
    	IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		registerReceiver(smsReceiver, filter);		
    }
    
	@Override
	protected void onResume() {
		super.onResume();
	}

    /**
     * First marks the view as DESTROYED so that isRequestOfCurrentView matches nothing. It then
     * releases both presenters, drops queued handler messages, unregisters the SMS receiver and
     * cancels the countdown. A registration or code request still pending is logged to analytics
     * as false, using the reset label when resetMode is set.
     */
    @Override
    public void onDestroy() {
		super.onDestroy();
        viewType = ViewType.DESTROYED;
        usernameInput = null;
        passwordInputCombo = null;
        verifyCodeInput = null;
        submitButton = null;
        loadingDialog = null;
        if (verifyCodeImage != null) {
        	verifyCodeImage.setBackgroundDrawable(null);
        	verifyCodeImage = null;
        }
        agreementCheckbox = null;
        if (currentPresenter != null) {
        	currentPresenter.release();
        	currentPresenter = null;
        }

        if (this.weakPasswordPresenter != null) {
            this.weakPasswordPresenter.release();
            this.weakPasswordPresenter = null;
        }
        
        if (handler != null) {
        	handler.removeCallbacksAndMessages(null);
        	handler = null;
        }
        
        unregisterSmsReceiver();
        smsReceiver = null;
        
        if (verifyCodeTimer != null) {
        	verifyCodeTimer.cancel();
        }
        running = 0;
        
        if (manualRegisterPending) {
        	if(resetMode){
            	PerformanceTracker.trackEventWithLabel(ObletecApplication.getInstance(), "manual_register_resetPassword", "false");
        	}else{
            	PerformanceTracker.trackEventWithLabel(ObletecApplication.getInstance(), "successRate_manual_register", "false");
        	}
        	manualRegisterPending = false;
        }
        
        if (verifyCodePending) {
        	PerformanceTracker.trackEventWithLabel(ObletecApplication.getInstance(), "successRate_verificationCode", "false");
        	verifyCodePending = false;
        }
    }
	
	/**
	 * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
	 * Catching it lets the resend button and onDestroy call this whether or not a code request
	 * ever succeeded.
	 */
	private void unregisterSmsReceiver() {
        try {
	    	unregisterReceiver(smsReceiver);
	    }
	    catch (IllegalArgumentException e) {
	    	new StringBuilder().append(e).toString();
	    }		
	}

	/**
     * 显示手机注册界面
     */    
    private void showPhoneNumberLayout() {
    	// Rebuilds the phone screen from scratch each time it is shown, including on return from
    	// the code or username screen, so every view reference and listener is set again. The
    	// number and the password kept in passwordText are put back, a new SMS code presenter
    	// replaces the old one, and any running countdown is cancelled.
    	hideKeyboard();		
		setContentView(R.layout.phone_number_register);      
        phoneNumberInput = (RegisterEditTextWithDel) findViewById(R.id.register_phonenumber);
        if (phoneNumber != null && !phoneNumber.equals("")) {
        	phoneNumberInput.setText(phoneNumber);
            phoneNumberInput.requestFocus();
        }    
        passwordInput = (PasswordEditCombinationView)findViewById(R.id.register_password);
        passwordInput.setHint(getString(R.string.register_password_hint));
        passwordInput.setMaxLength(16);
        
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);  
        int nWidth = wm.getDefaultDisplay().getWidth(); 
        passwordInput.setHintColorRes(hintColor);
        passwordInput.setTextSizeRes(protocolTextSize);
        // Icon padding follows the display width in pixels: 45 at 1080, 10 at 480 and 20 for every
        // other width.
        if( 1080 == nWidth ){
        	passwordInput.setLeftPadding(0); passwordInput.setIconsPadding(45);
        }else if( 480 == nWidth ){
        	passwordInput.setLeftPadding(0); passwordInput.setIconsPadding(10);
        }else{
        	passwordInput.setLeftPadding(0); passwordInput.setIconsPadding(20);
        }
        
        if (!StringUtil.isEmpty(passwordText)) {
        	passwordInput.getPasswordEdit().setText(passwordText);
        }
        usernameRegisterLink = (TextView)findViewById(R.id.register_by_username_button);
        submitButton = (Button)findViewById(R.id.register_button);
        agreementCheckbox = (CheckBox)findViewById(R.id.agreement_checkbox);
        protocolContent = (TextView)findViewById(R.id.register_protocol_content);
        protocolText = (TextView)findViewById(R.id.register_protocol_text);
        submitButton.setOnClickListener(this);
        usernameRegisterLink.setOnClickListener(this);
        protocolContent.setOnClickListener(this);
        protocolText.setOnClickListener(this);
        // Only submitRequest uses this presenter; it is recreated here each time the phone screen
        // is built.
        presenter = new VerifyCodeRequestPresenter(handler);
        if (verifyCodeTimer != null) {
        	verifyCodeTimer.cancel();
        }
        viewType = ViewType.PHONE_NUMBER;        
    }
    

    /**
     * Puts the username check back to NOT_VERIFIED, so that validateUsernameStatus starts a fresh
     * check.
     */
    public final void resetVerifyState(){
    	verifyState = VerifyState.NOT_VERIFIED;
    }

	/**
	 * The key is the 16-byte MD5 digest of a constant string, and CryptoUtil.encryptWithKey
	 * encrypts src with it. Any exception is printed and null is returned. Its caller uses it to
	 * wrap the phone number for the old-interface user check.
	 */
	private static String encryptMd5(String src){
	     String md5digest =null;
	     String privateKey = "ENCRYPTION_KEY_PLACEHOLDER";
		try {
		     byte[] digest = MessageDigest.getInstance("MD5").digest(privateKey.getBytes());
		     md5digest = CryptoUtil.encryptWithKey(src, digest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	     return md5digest;
	}

    /**
     * Shows the SMS code screen with the number prefixed by +86. During a state restore, the saved
     * code is refilled and the resend button is left untouched; otherwise the button is disabled
     * and a fresh countdown starts.
     */
    final void showVerificationCodeLayout() {
    	hideKeyboard();
    	setContentView(R.layout.verification_code_input);
        verifyNumberText = (TextView)findViewById(R.id.verify_number);
        // In this layout the code field has the id register_phonenumber.
        codeInput = (RegisterEditTextWithDel)findViewById(R.id.register_phonenumber);
        regetCodeButton = (Button)findViewById(R.id.reget_code_button);
        String strPhoneTemp = "+86 " + phoneNumber;
        verifyNumberText.setText(strPhoneTemp);        
        submitButton = (Button)findViewById(R.id.finish_register_button);
        submitButton.setOnClickListener(this);
        regetCodeButton.setOnClickListener(this);

        if (restoringState) {
        	codeInput.setText(verificationCode);
        }
        else {
    	    regetCodeButton.setEnabled(false);
    	    startVerifyCodeTimer();
        }
        viewType = ViewType.VERIFICATION_CODE;
    }

    /**
     * 显示用户名注册界面
     */
    private void showUsernameLayout(){
    	// Builds the username screen and at once asks for a new captcha image, showing a refresh
    	// drawable until it arrives. Password and code are cleared on every call. A fresh
    	// UsernameTextWatcher goes on the newly inflated field, so switching back and forth never
    	// stacks watchers on one view.
    	PerformanceTracker.trackEvent(ObletecApplication.getInstance(), "rigister_clickUserName");
    	hideKeyboard();
    	setContentView(R.layout.wlan_register);
        usernameInput = (RegisterEditTextWithDel) findViewById(R.id.register_username);
        usernameInput.addTextChangedListener(new UsernameTextWatcher(this));
        if (userNameText != null && !userNameText.equals("")) {
			usernameInput.setText(userNameText);
        }
		else	{
			usernameInput.setText("");
		}
        usernameInput.requestFocus();
        checkingLoading = (LoadingHintViewSmall) findViewById(R.id.checking_phonenumber_anim);

        verifyCodeInput = (RegisterEditTextWithDel)findViewById(R.id.register_verification_code_edittext);
        verifyCodeInput.setOnFocusChangeListener(new VerifyCodeFocusListener(this));
        verifyCodeImage = (ImageView)findViewById(R.id.verification_code_imageview);
        
        passwordInputCombo = (PasswordEditCombinationView)findViewById(R.id.register_password);
        passwordInputCombo.setHint(getString(R.string.register_password_hint));
        passwordInputCombo.setMaxLength(16);
        passwordInputCombo.setHintColorRes(hintColor);
        passwordInputCombo.setTextSizeRes(protocolTextSize);
        passwordInputCombo.setLeftPadding(0); passwordInputCombo.setIconsPadding(20);
        passwordInputCombo.setOnFocusChangeListener(new PasswordFocusListener(this));
        
        agreementCheckbox = (CheckBox)findViewById(R.id.agreement_checkbox);
        protocolContent = (TextView)findViewById(R.id.register_protocol_content);
        protocolText = (TextView)findViewById(R.id.register_protocol_text);
        submitButton = (Button)findViewById(R.id.immediately_register);
        
        // requestVerifyImage overwrites currentPresenter; when offline it returns false and shows
        // an error dialog.
        requestVerifyImage();
        submitButton.setVisibility(View.VISIBLE);
        passwordInputCombo.setPassword("");
        verifyCodeInput.setText("");
        verifyCodeImage.setBackgroundResource(R.drawable.verification_code_refresh);
        viewType = ViewType.USERNAME;
        usernameInput.setOnTouchListener(this);
        passwordInputCombo.setOnTouchListener(this);
        passwordInputCombo.setPressed(false);
        verifyCodeInput.setOnTouchListener(this);
        submitButton.setOnClickListener(this);
        verifyCodeImage.setOnClickListener(this);
        protocolContent.setOnClickListener(this);
        protocolText.setOnClickListener(this);        
    }

    /**
     * 用户名注册
     */
	final void registerWithUsername() {                
        // Sends the username registration with the encrypted password, the typed captcha as
        // verifyCode with verifyCodeType 0, and the session id kept by VerifyCodeRequestPresenter.
        // The URL-encoded username is sent both as the nickname and in the msisdn header, with
        // login type 3. If UTF-8 encoding fails, the previous static userName is sent.
        PerformanceTracker.trackEvent(context, "rigister_clickRegisterNow");
        String strUsername = usernameInput.getText().toString().trim();
        String strPassword = passwordInputCombo.getPasswordEdit().getText().toString().trim();
        String strCode = verifyCodeInput.getText().toString().trim();
    	try {
			userName = URLEncoder.encode(strUsername, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    	// The static password keeps the plain trimmed text, while the local password below shadows
    	// it with the encrypted form that goes into the Bundle.
    	password = strPassword;
        LoginHelper2.getInstance(this);
        String password = LoginHelper2.encryptPassword(WLanRegister.password);

        Bundle data = new Bundle();
        data.putBoolean("includeResponse", true);
        data.putString("password", password);
        data.putString("verifyCode", strCode);
        data.putString("verifyCodeType", "0");
        data.putString("sessionId", VerifyCodeRequestPresenter.getSessionId());
        data.putString("nickname", userName);
        HashMap map = new HashMap();
        map.put("x-obletec-msisdn", userName);
        map.put("x-obletec-login-type", "3");
        data.putSerializable("headers",map);
		currentPresenter = new RegisterPresenter(handler);
        currentPresenter.sendRequest(data);
        showLoading();
	}

	/**
	 * Returning false leaves every touch to the view's own handling.
	 */
	@Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

	/**
	 * Each branch may set an event code and a trace message. Only branches that set a message are
	 * logged, through trackEvent with flag 4, so the protocol link, agreement text, captcha and
	 * resend clicks log nothing here.
	 */
	@Override
	public void onClick(View v) {
		int eventCode = 0;
		String trackLogMessage = null;
		switch (v.getId()) {
		
		case R.id.finish_register_button :
			eventCode = 3;
			trackLogMessage = "onClick Phone number register/reset submit button pressed.";   	

			// Both branches log the same click. resetMode, set by the account check, decides
			// whether a valid six-character code sends a reset or a register request.
			if (resetMode) {
				PerformanceTracker.trackEvent(ObletecApplication.getInstance(), "register_clickFinish");
				if (checkVerificationCode()) {
					submitRequest(resetPasswordAction);
				}
			} else {
				PerformanceTracker.trackEvent(ObletecApplication.getInstance(), "register_clickFinish");
				if (checkVerificationCode()) {
					submitRequest(registerAction);
				}
			}
			break;
		
		// Validates in order and stops at the first failure, which gets a dialog and focus: number
		// present and exactly 11 characters, password present and at least 6 characters, agreement
		// ticked, network up. Only then does it send the weak-password check 142, whose result in
		// handleResult starts the account check. Example: a 10-character number fails with
		// account_name_wrong and nothing is sent.
		case R.id.register_button :
			PerformanceTracker.trackEvent(ObletecApplication.getInstance(), "register_clickRegister");
			phoneNumber = phoneNumberInput.getText().toString().trim();
	        new StringBuilder().append("startRegister() strPhoneNumber = ").append(phoneNumber).toString();
	        boolean bNext = true;
	        if (StringUtil.isEmpty(phoneNumber)) {
	      	    this.showErrorDialog(this.getString(R.string.register_number_hint));
	      	    phoneNumberInput.requestFocus();
	      	    bNext = false;
	        }
	        else if (phoneNumber.length() != 11) {
	        	// Only the length is checked here, so any 11 characters pass.
	        	this.showErrorDialog(this.getString(R.string.account_name_wrong));
                phoneNumberInput.requestFocus();
	            bNext = false;
	        }
	        
	        if (bNext) {
	        	// The password is stored in passwordText so that it survives the switch to the
	        	// code screen and can be reused by the reset request.
	        	passwordText = passwordInput.getPasswordEdit().getText().toString().trim();
		        new StringBuilder().append("startRegister() strPassword = ").append(passwordText).toString();

                if (StringUtil.isEmpty(passwordText)) {
		      	    this.showErrorDialog(this.getString(R.string.wlan_error_message_empty_password));
		      	    passwordInput.getPasswordEdit().requestFocus();
                    bNext = false;
		        }
                else if (passwordText.length() < 6) {
  		      	    this.showErrorDialog(this.getResources().getString(R.string.wlan_error_message_password_length_less_than_six));
  		      	    passwordInput.getPasswordEdit().requestFocus();
                    bNext = false;
		        }

                if (bNext) {
                	// 需要选择同意
                	if(!agreementCheckbox.isChecked()){
                		// Without agreement, a dialog explains it; AgreementConfirmListener
                		// receives the dialog and the view that had focus before the keyboard was
                		// hidden.
                		String strErrorMessage = this.getString(R.string.register_agreement_text_hint);
                        View fView = getCurrentFocus();
            			hideKeyboard();
                        CMDialog optionDialog = new CMDialog(context, 0);
                        optionDialog.setMessageText(strErrorMessage);
                        optionDialog.setPositiveButton(R.string.button_confirm, new AgreementConfirmListener(this, optionDialog, fView));
                        optionDialog.show();
                    }
                    else {
                        hideKeyboard();
            	        if (!NetworkManager.getInstance().isNetworkAvailable()) {
                            this.showErrorDialog(this.getString(R.string.network_error_hint));
            	        }
                        else {
        		    		showLoading();
        	                LoginHelper2.getInstance(this);
        	                String password = LoginHelper2.encryptPassword(this.passwordText);
        	                Bundle data = new Bundle();
        			        data.putString("password", password);
        	                weakPasswordPresenter = new PasswordCheckPresenter(handler);
        	                weakPasswordPresenter.sendRequest(data);
                        }
                    }
                }
	        }
    	    // Event 2 is logged on every press, whatever the validation outcome.
    	    eventCode = 2;
    	    trackLogMessage = "onClick Phone number register button pressed.";
			break;

		// Opens the register protocol page in SimpleWebPage, flagged as coming from registration.
		case R.id.register_protocol_content :
			Intent objIntent = new Intent(this, SimpleWebPage.class);
			objIntent.putExtra("isFromRegister", true);
			objIntent.putExtra("URL", AppConstants2.REGISTER_PROTOCOL_URL);
			startActivity(objIntent);
			break;

		case R.id.register_protocol_text:
			// Tapping the agreement text toggles the checkbox, just as tapping the box does.
			agreementCheckbox.setChecked(!agreementCheckbox.isChecked());
			break;

		case R.id.register_by_username_button :
			trackLogMessage = "onClick switch to user name register link selected.";
			showUsernameLayout();
    	    eventCode = 4;
			break;

		// Tapping the captcha image asks for a new one; the loading dialog appears only when a
		// request was actually sent.
		case R.id.verification_code_imageview :
			hideKeyboard();
			if(requestVerifyImage()){
				showLoading();
			}
			break;
		
		case R.id.immediately_register :
			trackLogMessage = "onClick User name register button pressed.";
			if (validateUsernameStatus()) {
				registerWithUsername();
			}
    	    eventCode = 5;
			break;

		// The receiver is unregistered before the new request because a successful code result
		// registers it again.
		case R.id.reget_code_button :
			unregisterSmsReceiver();
			submitRequest(smsVerifyAction);
			break;

		default:
			break;
		}
		
		if (trackLogMessage != null) {
			trackEvent(eventCode, trackLogMessage, 4);
		}
	}
	
	/**
	 * The event id is the prefix followed by the offset plus eventCode. The parentheses make the
	 * addition numeric, so code 3 raises the offset by 3 instead of appending a digit. Flag 1
	 * reports an error, flag 4 logs info, and any other flag logs nothing.
	 */
	static void trackEvent(int eventCode, String trackLogMessage, int flag) {
		String eventId = AppConstants.LOG_ID_PREFIX + (AppConstants.LOG_ID_REGISTER_OFFSET + eventCode);
		String actualLogMessage = "WLanRegister." + trackLogMessage;
		if (1 == flag) {
			RequestManager.getInstance().reportError(eventId, actualLogMessage);
		}
		else if (4 == flag) {
		    RequestManager.getInstance().logInfo(eventId, actualLogMessage);
		}
	}
	
	/**
	 * 处理重置密码的返回结果
	 * @param result
	 */
	final boolean showRegisteredDialogOrResult(String result) {
        // Handles a password reset result and returns false only for a null, -1, -2 or 7071 code;
        // every other code returns true, even when it ends in an error dialog. On 0 it toasts
        // success, returns RESULT_OK with the phone number and passwordText as AccountName and
        // Password, and finishes.
        boolean bSuccess = true;
        
        if ((result == null || result.equals("-1")) || result.equalsIgnoreCase("-2") || result.equalsIgnoreCase("7071")){
		    this.showErrorDialog(AppConfig.getErrorMessage(result));
            trackEvent(17, "handleResetPasswordResult reset password failed, result code is " + result, 1);
            bSuccess = false;
            return bSuccess;
        }

		if (result.equals("0")) {
			Toast.makeText(this, getString(R.string.register_success_info), Toast.LENGTH_LONG).show();        	
			Intent intent = new Intent();
			intent.putExtra("AccountName", phoneNumber);
			intent.putExtra("Password", passwordText);
			setResult(Activity.RESULT_OK, intent);
			finish();
			trackEvent(16, "handleResetPasswordResult reset password success.", 4);
        }
		else if (result.equals("7118")) {
			// 7118 and, below, 4008 send the user back to the phone screen with the password
			// focused; showPhoneNumberLayout refills the old password from passwordText.
			this.getString(R.string.title_wrong_password);
			this.showErrorDialog(AppConfig.getErrorMessage(result));
			
            showPhoneNumberLayout();
			if (passwordInput != null) {
				passwordInput.requestFocus();
	    	}
		}
        else if (result.equals("7110")) {
  	        this.showErrorDialog(AppConfig.getErrorMessage(result));
        }
        else if (result.equals("7091")) {
      	    // 7091 clears and focuses the code field, but only while the code screen is shown.
      	    this.showErrorDialog(AppConfig.getErrorMessage(result));
  	        if (viewType == ViewType.VERIFICATION_CODE) {
	      	    codeInput.setText("");
  	  		    codeInput.requestFocus();
  	  		}
      	}
        else if (result.equals("4008")) {
    	    this.showErrorDialog(AppConfig.getErrorMessage(result));
	        showPhoneNumberLayout();
			if (passwordInput != null) {
				passwordInput.requestFocus();
	    	}    	    
        }
        else if (!result.equals("4015") && !result.equals("4016")) {
        	// 4015 and 4016 are the only codes that end without any dialog.
        	showErrorDialog(AppConfig.getErrorMessage(result));
        }
        
        // Analytics get true on success and the raw code otherwise, for example 7091.
        if (result.equals("0")) {
            PerformanceTracker.trackEventWithLabel(ObletecApplication.getInstance(), "manual_register_resetPassword", "true");
        }
        else {
    	    PerformanceTracker.trackEventWithLabel(ObletecApplication.getInstance(), "manual_register_resetPassword", result);
    	    trackEvent(17, "handleResetPasswordResult reset password failed, result code is " + result, 1);
        }

       	return bSuccess;
   }

   /**
    * Decides whether the username form may be submitted; it returns true only when the
    * availability check has already succeeded and the password, captcha, agreement and network
    * checks pass. If no check has run, one is started. In the NOT_VERIFIED and VERIFING cases,
    * resetMode is set and a loading dialog shown, so case 119 of handleResult calls this again and
    * registers once the name proves free.
    */
   final boolean validateUsernameStatus() {
		boolean bHasChecked = false;
		new StringBuilder().append("CheckUsernameStatus = ").append(verifyState).toString();
       	switch (verifyState) {

       	case VERIFY_FAILED :
       	    this.showErrorDialog(this.getString(R.string.register_username_text_wrong));
		    usernameInput.requestFocus();
        	break;

       	case REGISTED :
       		showRegisteredDialog();
		    usernameInput.requestFocus();
        	break;

       	case NOT_VERIFIED :
       		// checkUsername clears resetMode when it sends the request, so resetMode must be set
       		// after it returns. It stays false when validation or the network fails, and then no
       		// loading dialog is shown.
       		boolean bSuccess = checkUsername(usernameInput.getText().toString().trim());
       		if (bSuccess) {
       		    resetMode = true;
            }
       		break;

       	// Example: the user taps register while the check is still running. False is returned with
       	// a loading dialog; a later 0 result sets VERIFY_SUCCESSED, clears resetMode and re-enters
       	// here to register.
       	case VERIFING :
       		resetMode = true;
       		break;

       	case VERIFY_SUCCESSED :
       		bHasChecked = true;
       		break;

       	default :
       		break;
       	}
       	
       	if (bHasChecked) {
       		boolean bNext = true;
	        String strPassword = passwordInputCombo.getPasswordEdit().getText().toString().trim();
	        String strCode = verifyCodeInput.getText().toString().trim();
	        // The password rules match the phone flow: empty or shorter than 6 characters stops
	        // here. The captcha is checked only after the password passes.
	        if(strPassword == null || "".equalsIgnoreCase(strPassword)){
	        	showErrorDialog(getString(R.string.wlan_error_message_empty_password));
	        	passwordInputCombo.setFocusable(true);
	            bNext = false;
	        }
	        else if (strPassword.length() < 6) {
                showErrorDialog(this.getResources().getString(R.string.wlan_error_message_password_length_less_than_six));
                passwordInputCombo.getPasswordEdit().requestFocus();
                bNext = false;
	        }
	        
	        if (bNext && (strCode == null || "".equalsIgnoreCase(strCode))) {
	    	    // An empty captcha is reported with the message AppConfig holds for code 7110.
	    	    this.showErrorDialog(AppConfig.getErrorMessage(7110));
	            verifyCodeInput.requestFocus();
	            bNext = false;
		    }
	        
	        if (bNext) {
		        if (!agreementCheckbox.isChecked()) {
	        		String strErrorMessage = this.getString(R.string.register_agreement_text_hint);
		    	    this.showErrorDialog(strErrorMessage);
	                bNext = false;
		        }
	        }
	        
	        if (bNext) {
	    	    if (!NetworkManager.getInstance().isNetworkAvailable()) {
		    	    // Being offline is reported with the message for code -2.
		    	    this.showErrorDialog(AppConfig.getErrorMessage("-2"));
		    	    bNext = false;
	    	    }
	        }
	        if (bNext) {
            	bHasChecked = true;
	        }
	        else {
	        	bHasChecked = false;
	        }
       	}
       	else {
       		bHasChecked = false;
       		if (resetMode) {
       			// 显示检测用户名Loading
                showLoading();
       		}
       	}
       	return bHasChecked;
	}

   /**
    * 获取验证码按钮在倒计时过程中被禁用，显示剩余时间
    */
   private void updateGetCodeButton(boolean isCountDown) {
	   // Acts only on the code screen. true disables the resend button, shows 30 at once and
	   // restarts the countdown; false re-enables the button with its normal label. handleResult
	   // passes true for every SMS code result and then false for 7188 and 7124, so those two
	   // leave the button usable.
	   if (viewType == ViewType.VERIFICATION_CODE) {
		   if (isCountDown) {
	           regetCodeButton.setEnabled(false);
               showCountDown(30);
               startVerifyCodeTimer();
		   }
		   else {
  	           regetCodeButton.setEnabled(true);
               regetCodeButton.setText(this.getString(R.string.get_verifiy_code_button));
		   }
	  }
   }
   
   /**
    * Formats the countdown label and colors the number. The colored range starts at index 3 of the
    * formatted text and covers one character for values below 10 and two otherwise. Example: 9
    * colors [3,4) and 25 colors [3,5).
    */
   private void showCountDown(int time) {
	    String strAction = String.format(this.getString(R.string.get_verifiy_code_count_down), time);
	    SpannableString spannableStrAction = new SpannableString(strAction);
	    ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.register_warning_color));
	    if(time < 10){
	    	spannableStrAction.setSpan(colorSpan, 3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    }
	    else{
	    	spannableStrAction.setSpan(colorSpan, 3, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    }
        regetCodeButton.setText(spannableStrAction);
   }
   
   /**
    * 启动验证码倒计时
    */
   private void startVerifyCodeTimer() {
	   // The previous timer is cancelled first, so only one countdown drives the button.
	   if (verifyCodeTimer != null) {
		   verifyCodeTimer.cancel();
		   verifyCodeTimer = null;
	   }
	   verifyCodeTimer = new VerifyCodeCountDownTimer(this).start();
       new StringBuilder().append("verifyCodeTimer = ").append(verifyCodeTimer.toString()).toString();
   }

   /**
    * 验证码是否合法
    * @return
    */
   private boolean checkVerificationCode() {
	    // Stores the trimmed code in verificationCode, which the register and reset requests send.
	    // It must be exactly 6 characters; digits are not checked, so "12345" fails with
	    // register_wrong_code and "abcdef" passes.
	    verificationCode = codeInput.getText().toString().trim();
	    new StringBuilder().append("registPhoneNumber() strVerificationCode = ").append(verificationCode).toString();                    
	    if (verificationCode == null || verificationCode.equals("")) {
	    	this.showErrorDialog(this.getString(R.string.verify_code_empty));
	        return false;
	    }
	    if (verificationCode.length() != 6) {
	    	this.showErrorDialog(this.getString(R.string.register_wrong_code));
	        return false;
	    }
	    return true;
   }

   /**
    * 提交获取短信验证码、注册或重置密码的请求
    * @param action
    */
   private void submitRequest(String action) {
   	// Sends the SMS code, register or reset request named by action, after a network check. The
   	// three if blocks are independent and matched ignoring case, so one action name runs one
   	// block.
   	if (!NetworkManager.getInstance().isNetworkAvailable()) {
   	    this.showErrorDialog(this.getString(R.string.network_error_hint));
   	    return;
   	}
   	
   	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
   	// getCurrentFocus can be null. The resulting exception is caught, so the request still goes
   	// out with the keyboard left as it is.
   	try {
   		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
   	}
   	catch (Exception e) {
   		
   	}
   	
   	if (action.equalsIgnoreCase(smsVerifyAction)) {
   		if (!NetworkManager.getInstance().isNetworkAvailable()) {
   		    this.showErrorDialog(this.getString(R.string.network_error_hint));   			
   		}
   		else {
		    Bundle data = new Bundle();
		    data.putString("payMsisdn", phoneNumber);
		    // resetMode picks verifyCodeType 8 for a reset code and 7 for a register code.
		    data.putString("verifyCodeType", resetMode ? "8" : "7");
            HashMap map = new HashMap();
            map.put("x-obletec-msisdn", phoneNumber);
            data.putSerializable("headers",map);
		    // The pending flags are set only when a request is really sent; the result handlers
		    // and onDestroy later report and clear them.
		    if (presenter != null) {
		    	presenter.sendRequest(data);
        		showLoading();
        		manualRegisterPending = true;
        		verifyCodePending = true;
		    }
   		}
	}
   	
   	if (action.equalsIgnoreCase(registerAction)) {
   		// Reads the password from the phone screen's field object, which still holds its text
   		// after the code screen replaced the layout.
   		String strPassword = passwordInput.getPasswordEdit().getText().toString().trim();    		
    	if (verificationCode == null || "".equalsIgnoreCase(verificationCode)) {
    		verifyCodeInput.setFocusable(true);
    	}
    	else
    	{
    		if (!NetworkManager.getInstance().isNetworkAvailable()) {
    		    this.showErrorDialog(AppConfig.getErrorMessage("-2"));
    		}
    		else
    		{
    		    // The static password gets the plain text, which handleResult puts in the result
    		    // intent after success; the local password is the encrypted form sent in the
    		    // Bundle.
    		    password = strPassword;
                LoginHelper2.getInstance(this);
                String password = LoginHelper2.encryptPassword(strPassword);
                Bundle data = new Bundle();
                data.putBoolean("includeResponse", true);
                data.putString("password", password);
                data.putString("verifyCode", verificationCode);
                // The new interface also takes verifyCodeType 0, the stored session id and a
                // nickname.
                if (AppConfig.isNewInterface()) {
                    data.putString("verifyCodeType", "0");
                    data.putString("sessionId", VerifyCodeRequestPresenter.getSessionId());
                    data.putString("nickname", userName);
                }
                HashMap map = new HashMap();
                map.put("x-obletec-msisdn", phoneNumber);
                map.put("x-obletec-login-type", "3");
                data.putSerializable("headers",map);
        		currentPresenter = new RegisterPresenter(handler);
                currentPresenter.sendRequest(data);
        		showLoading();
    		}
    	}
	}

    // The reset reuses passwordText, saved on the register press, and the code validated by
    // checkVerificationCode.
    if (action.equalsIgnoreCase(resetPasswordAction)) {
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
		    this.showErrorDialog(this.getString(R.string.network_error_hint));            	
        }
        else {
        	LoginHelper2.getInstance(this);
            String password = LoginHelper2.encryptPassword(passwordText);
            Bundle data = new Bundle();
            data.putString("password", password);
            data.putString("verifyCode", verificationCode);
            data.putString("verifyCodeType", "0");
            data.putString("sessionId", VerifyCodeRequestPresenter.getSessionId());
            HashMap map = new HashMap();
            map.put("x-obletec-msisdn", phoneNumber);
            data.putSerializable("headers",map);
            new StringBuilder().append("x-obletec-msisdn: ").append(phoneNumber).append(", verifyCode: ").append(verificationCode).toString();
            currentPresenter = new PasswordResetPresenter(handler);
            currentPresenter.sendRequest(data);
            showLoading();
        }
    }
   }

   /**
    * 调用检查帐号是否存在的接口
    * @return
    */
   final boolean checkUsername(String strAccount) {
		// Validates a username locally and, when it passes and the network is up, sends the
		// account check and shows the inline spinner. It returns true only when the request was
		// sent, and then also clears resetMode. Rules: at least 5 characters, not only digits, and
		// only CJK ideographs U+4E00 to U+9FA5, ASCII letters, digits and underscore.
		boolean bHasChecked = false;
		if (strAccount == null || "".equals(strAccount)) {
	   	    this.showErrorDialog(this.getString(R.string.register_name_null));
			this.usernameInput.setFocusable(true);
		}
		else {
			boolean bNext = true;
			if (strAccount.length() < 5) {
       	        this.showErrorDialog(this.getString(R.string.register_username_counterror));
       	        new Throwable();
       	        bNext = false;
			}
			else {
			    // matches() tests the whole string, so "1234567" is rejected as all digits while
			    // "user1" passes this test.
			    Matcher m1 = Pattern.compile("[0-9]*").matcher(strAccount);
			    if (m1.matches()) {
       	    	    this.showErrorDialog(this.getString(R.string.register_username_numbererror));
       	            bNext = false;			    	
			    }
			    else {
			        // Without the UNICODE_CHARACTER_CLASS flag, \w covers only ASCII letters,
			        // digits and underscore, so "ab-cd" or "user name" fails here.
			        Matcher m2 = Pattern.compile("[\\u4E00-\\u9FA5\\w_]*").matcher(strAccount);
			        if (!m2.matches()) {
           	    	    this.showErrorDialog(this.getString(R.string.register_username_text_wrong));
          		        bNext = false;
			        }
			    }
			}
			
	    	if (!bNext) {
			    this.usernameInput.setFocusable(true);
	    	}
	    	else if (!NetworkManager.getInstance().isNetworkAvailable()) {
	    		this.showErrorDialog(AppConfig.getErrorMessage("-2"));
	    	}
			else {
	    		Bundle bundle = new Bundle();
	    		bundle.putString("accountName", strAccount);
                HashMap map = new HashMap();
                map.put("x-obletec-login-type", "3");
                bundle.putSerializable("headers",map);
		    	new CheckAccountPresenter(handler).sendRequest(bundle);
	            checkingLoading.setVisibility(View.VISIBLE);
	            // The spinner is started only if it is not already running, so repeated checks do
	            // not restart it.
	            if (!checkingLoading.isLoading()) {
	      	        checkingLoading.start();
	            }
				resetMode = false;
				bHasChecked = true;
			}
		}
		return bHasChecked;
   }

   /**
    * Requests a new captcha image of type 5 with an empty account name, replacing
    * currentPresenter; when offline it shows the network error and returns false.
    */
   final boolean requestVerifyImage() {
	   boolean bSuccess = false;
	   	if (!NetworkManager.getInstance().isNetworkAvailable()) {
   		    this.showErrorDialog(this.getString(R.string.network_error_hint));
	    }
	    else {
		    Bundle bundle= new Bundle();
		    bundle.putString("type", "5");
   	        bundle.putString("accountName", "");
   		    currentPresenter = new VerifyImagePresenter(handler);
   		    currentPresenter.sendRequest(bundle);		
	    	bSuccess = true;
	    }
	   return bSuccess;
   }

   /**
    * Hides the keyboard and shows a new loading dialog on each call, storing it in loadingDialog;
    * the cancel listener receives this activity.
    */
   final void showLoading() {
   	hideKeyboard();
		loadingDialog = new LoadingDialog(this, false);
		loadingDialog.setCancelListener(new LoadingCancelListener(this));
		loadingDialog.showLoading();
   }

   /**
    * 弹出错误提示对话框
    * @param text
    */
	final void showErrorDialog(final String text) {
		// Every error message goes through this one-button CMDialog, shown after the keyboard is
		// hidden; the confirm listener receives the dialog.
		View view = this.getCurrentFocus();
		hideKeyboard();
  	    CMDialog optionDialog = new CMDialog(context, 0);
  	    optionDialog.setMessageText(text);
  	    optionDialog.setPositiveButton(R.string.button_confirm, new ErrorDialogConfirmListener(this, optionDialog));
        optionDialog.show();
   }
   
    /**
     * 显示用户名已被注册的提示
     */
    final void showRegisteredDialog() {
    	// Tells the user the name is taken and offers two ways out: the positive button leads to
    	// password reset through ResetPasswordClickListener, and the negative one to login through
    	// LoginClickListener.
    	hideKeyboard();
		CMDialog promptDialog = new CMDialog(context, 2);
		promptDialog.setMessageText(this.getString(R.string.register_response_7072));
		promptDialog.setMessageAlignLeft();
        int paddingValue = (int)context.getResources().getDimension(R.dimen.cmreader_dialog_text_padding);
        promptDialog.setMessagePadding(paddingValue, paddingValue, paddingValue, paddingValue);

		promptDialog.setPositiveButton(R.string.button_reset_password, new ResetPasswordClickListener(this, promptDialog));
		promptDialog.setNegativeButton(R.string.landing, new LoginClickListener(this, promptDialog));
		promptDialog.show();
	}


    /**
     * Only the code screen's state is saved: the number, the typed code, and the view type stored
     * as viewType - 1, an index into ViewType.getValues(). Example: VERIFICATION_CODE 3 is saved
     * as 2, and index 2 gives back 3.
     */
    @Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
        if (viewType == ViewType.VERIFICATION_CODE) {
        	outState.putInt("currentViewType", viewType - 1);
        	outState.putString("strPhoneNumber", phoneNumber);
            verificationCode = codeInput.getText().toString().trim();
        	outState.putString("strVerificationCode", verificationCode);
        }
	}
	
    /**
     * Reads back the saved number and code. When the restored type is the code screen, it rebuilds
     * that screen with restoringState set, so the code is refilled and no countdown starts.
     */
    @Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
        // When nothing was saved, the view type set in onCreate is kept. The layout chosen
        // in onCreate is kept, because only VERIFICATION_CODE is rebuilt here.
        viewType = ViewType.getValues()[savedInstanceState.getInt("currentViewType", viewType - 1)];
        phoneNumber = savedInstanceState.getString("strPhoneNumber");
        verificationCode = savedInstanceState.getString("strVerificationCode");
        restoringState = true;
        if (viewType == ViewType.VERIFICATION_CODE) {
        	showVerificationCodeLayout();
        }
        restoringState = false;
	}
	
	/**
	 * The view types are plain int constants from 1 to 4, and VALUES lists them so that index i
	 * holds value i + 1. getValues returns a copy, so callers cannot change the shared array.
	 */
	static final class ViewType {
        public static final int PHONE_NUMBER = 1;
        public static final int USERNAME = 2;
        public static final int VERIFICATION_CODE = 3;
        public static final int DESTROYED = 4;
        private static final int[] VALUES = new int[] { PHONE_NUMBER, USERNAME, VERIFICATION_CODE, DESTROYED };
        public static int[] getValues() {
        	return VALUES.clone();
        }
        protected ViewType() {
        }
    }

	/**
	 * The back key is handled only on ACTION_UP; the down event is swallowed by returning true. If
	 * hideKeyboard reports the keyboard as open, that press only closes it. Otherwise the code
	 * screen goes back to the phone screen and logs an abandoned pending registration, a username
	 * screen reached from the phone screen goes back to it, and every other case finishes. Other
	 * keys go to the default dispatch.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
        boolean bKeyHandled = true;

        int nKeyCode = event.getKeyCode();
    	if(nKeyCode == KeyEvent.KEYCODE_BACK){
    		if (event.getAction() == KeyEvent.ACTION_UP && !hideKeyboard()) {
	            switch (viewType) {
	            case ViewType.VERIFICATION_CODE :
	            	showPhoneNumberLayout();
	            	if (manualRegisterPending) {
	            		if(resetMode){
	                    	PerformanceTracker.trackEventWithLabel(ObletecApplication.getInstance(), "manual_register_resetPassword", "false");
	            		}else{
	            	    	PerformanceTracker.trackEventWithLabel(ObletecApplication.getInstance(), "successRate_manual_register", "false");
	            		}
	            		manualRegisterPending = false;
	            	}
                    return bKeyHandled;
	            case ViewType.USERNAME :
                	if (!fromUsernameFlow) {
                		showPhoneNumberLayout();
                		return bKeyHandled;
                	}
                	break;
                default :
                	break;
	            }
        		finish();
            }
    	}
    	else {
      	    bKeyHandled = super.dispatchKeyEvent(event);	        		
    	}
    	return bKeyHandled;
    }
	
    /**
     * Returns true when a back press should count as closing the keyboard. If the keyboard is
     * visible, it clears focus, hides the keyboard and records it as hidden. If it is hidden but
     * was visible before a change less than 500 ms ago, it returns true once and clears the
     * previous flag. Example: the keyboard closes 200 ms before the back key is released, so the
     * first press returns true and does nothing else, and the next returns false.
     */
    final boolean hideKeyboard() {   	
    	boolean bHideKeyboard = true;
    	
    	new StringBuilder().append("pre:").append(prevKeyboardVisible).append(", current:").append(keyboardVisible).toString();
    	
    	if (!keyboardVisible) {
    		if (prevKeyboardVisible) {
       	        long interval = System.currentTimeMillis() - lastTouchTime;
    	        new StringBuilder().append(interval).toString();
       	        if (interval < 500) {
       	        	prevKeyboardVisible = false;
      	    	    return bHideKeyboard;
       	        }
    		}
    		
    		bHideKeyboard = false;
    		return bHideKeyboard;
    	}
    	else {
    		InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    		View focusView = getCurrentFocus();
    		if (focusView != null) {
    			new StringBuilder().append("Current focus is ").append(focusView).toString();
    			focusView.clearFocus();
        		manager.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    		}
    		keyboardVisible = false;
    	}
	    return bHideKeyboard;
    }
    
    /**
     * The title-bar back follows the same routes as the back key, but it always hides the keyboard
     * first and never stops there. On a username screen opened with a username, the case falls
     * through to default, so the parent's back handling runs.
     */
    @Override
	public void onBackClickListener() {
    	hideKeyboard();
    	
		switch (viewType) {
			case ViewType.VERIFICATION_CODE : {
				showPhoneNumberLayout();
				if (manualRegisterPending) {
					if(resetMode){
			           	PerformanceTracker.trackEventWithLabel(ObletecApplication.getInstance(), "manual_register_resetPassword", "false");
			        }else{
			    	    PerformanceTracker.trackEventWithLabel(ObletecApplication.getInstance(), "successRate_manual_register", "false");
			        }
					manualRegisterPending = false;
				}
				break;
			}

			case ViewType.USERNAME : {
		    	if (!fromUsernameFlow) {
		    		showPhoneNumberLayout();
	        		break;
	        	}
			}
	
			default : {
				super.onBackClickListener();
				break;
			}
		}
	}

	/**
	 * Records the time of the change and shifts the current visibility into prevKeyboardVisible
	 * before storing the new one; hideKeyboard compares these against its 500 ms window.
	 */
	@Override
	public final void onKeyboardStateChanged(boolean visible) {
		lastTouchTime = System.currentTimeMillis();
		prevKeyboardVisible = keyboardVisible;
		keyboardVisible = visible;
	}

	/**
	 * 处理获取验证码、注册、检查帐号、重置密码及弱密码检查的返回结果
	 */
	static boolean handleResult(WLanRegister register, String resultCode, int requestType) {
		// Handles SMS code, register, account check, reset and weak-password results by request
		// type; nothing is done for type 0 or once mIsDestroyed is set. A null, -1, -2 or 7071
		// code shows that code's error and returns false. For types 104 and 120 it also records
		// the code, or "false" when the code is null, under the register or reset analytics label.
		// All other results return true.
		boolean handled = true;
		if (requestType != 0 && !register.mIsDestroyed) {
			if (resultCode != null && !resultCode.equals("-1") && !resultCode.equals("-2") && !resultCode.equals("7071")) {
				switch (requestType) {
					case 33:
						// The countdown restarts first, for any code; 7188 and 7124 then re-enable
						// the button, while other failures keep it counting.
						register.updateGetCodeButton(true);
						if (resultCode.equalsIgnoreCase("0")) {
							trackEvent(9, "handleGetSMSVerifyCode Get SMS verify code success.", 4);
							register.registerSmsReceiver();
							// On success the receiver is registered and the phone screen moves on
							// to the code screen; a resend from the code screen stays put.
							if (register.viewType == ViewType.PHONE_NUMBER) {
								register.showVerificationCodeLayout();
							}
						} else if (resultCode.equalsIgnoreCase("2010")) {
							trackEvent(10, "handleGetSMSVerifyCode Get SMS verify code failed, wrong number.", 1);
							register.getString(R.string.title_wrong_phonenumber);
							register.showErrorDialog(AppConfig.getErrorMessage(resultCode));
						} else if (resultCode.equalsIgnoreCase("7188")) {
							trackEvent(11, "handleGetSMSVerifyCode Get SMS verify code failed, result code is " + resultCode, 1);
							register.updateGetCodeButton(false);
							register.getString(R.string.default_title_text);
							register.showErrorDialog(AppConfig.getErrorMessage(resultCode));
						} else if (resultCode.equalsIgnoreCase("7124")) {
							trackEvent(12, "handleGetSMSVerifyCode Get SMS verify code failed, out of max count limit.", 4);
							register.updateGetCodeButton(false);
							register.showErrorDialog(AppConfig.getErrorMessage(resultCode));
						} else if (resultCode.equalsIgnoreCase("7072")) {
							trackEvent(13, "handleGetSMSVerifyCode Get SMS verify code failed, phone number had registed.", 1);
							register.getString(R.string.default_title_text);
							register.showErrorDialog(AppConfig.getErrorMessage(resultCode));
						} else {
							trackEvent(11, "handleGetSMSVerifyCode Get SMS verify code failed, result code is " + resultCode, 1);
							register.getString(R.string.default_title_text);
							register.showErrorDialog(AppConfig.getErrorMessage(resultCode));
						}
						// This runs after the branches above, so a first successful code also
						// clears the newly shown code field.
						if (register.viewType == ViewType.VERIFICATION_CODE) {
							register.codeInput.setText("");
							register.codeInput.requestFocus();
						}
						// A failed code request is reported once with its code; on success the
						// flag stays set until the register result reports it.
						if (!resultCode.equals("0") && register.verifyCodePending) {
							PerformanceTracker.trackEventWithLabel(ObletecApplication.getInstance(), "successRate_verificationCode", resultCode);
							register.verifyCodePending = false;
						}
						break;
					case 104:
						// The username and phone screens both send type 104; the current view
						// decides which branch reads the result.
						if (ViewType.USERNAME == register.viewType) {
							if (resultCode.equals("0")) {
								register.startTrackOnEvent("rate_reg_regSucess", "");
								Toast.makeText(register, R.string.register_success_info, Toast.LENGTH_LONG).show();
								register.hideKeyboard();
								// finish is called first, and the security question screen is then
								// started from the finishing activity with the entered username,
								// the password and the encoded static userName.
								register.finish();
								String strUsername = register.usernameInput.getText().toString().trim();
								String strPassword = register.passwordInputCombo.getPasswordEdit().getText().toString().trim();
								Intent intent = new Intent(register.context, MySpaceSetSecurityQuestionActivity.class);
								intent.putExtra("Username", strUsername);
								intent.putExtra("strPassWord", strPassword);
								intent.putExtra("strUserNameFront", userName);
								register.startActivityForResult(intent, 0);
								PerformanceTracker.trackEventWithLabel(ObletecApplication.getInstance(), "successRate_usernameRegister", "true");
								trackEvent(14, "handleRegister account register success.", 4);
								break;
							}
							// 7072 is the taken-name case and 7110 a wrong captcha. In both, and
							// for any other code with a message, a new captcha image is requested.
							if (resultCode.equalsIgnoreCase("7072")) {
								register.showErrorDialog(register.getString(R.string.register_response_7072));
								register.usernameInput.requestFocus();
								register.verifyCodeInput.setText("");
								register.requestVerifyImage();
							} else if (resultCode.equalsIgnoreCase("7110")) {
								register.showErrorDialog(AppConfig.getErrorMessage(7110));
								register.verifyCodeInput.setText("");
								register.requestVerifyImage();
								register.verifyCodeInput.requestFocus();
							} else if (AppConfig.getErrorMessage(resultCode) != null) {
								register.showErrorDialog(AppConfig.getErrorMessage(resultCode));
								register.requestVerifyImage();
							}
							// Failures log false and then the raw code under the same label.
							PerformanceTracker.trackEventWithLabel(ObletecApplication.getInstance(), "successRate_usernameRegister", "false");
							trackEvent(15, "handleRegister account register failed, result code is " + resultCode, 1);
							PerformanceTracker.trackEventWithLabel(ObletecApplication.getInstance(), "successRate_usernameRegister", resultCode);
							break;
						}
						// Phone registration: the pending flag is cleared before either outcome is
						// reported.
						register.manualRegisterPending = false;
						if (resultCode.equalsIgnoreCase("0")) {
							Toast.makeText(register, R.string.register_success_info, Toast.LENGTH_LONG).show();
							register.hideKeyboard();
							Intent intent = new Intent();
							intent.putExtra("AccountName", register.phoneNumber);
							// password here is the static plain text stored by submitRequest, not
							// the encrypted Bundle value.
							intent.putExtra("Password", password);
							register.setResult(Activity.RESULT_OK, intent);
							register.finish();
							PerformanceTracker.trackEventWithLabel(ObletecApplication.getInstance(), "successRate_phoneRegister", "true");
							PerformanceTracker.trackEventWithLabel(ObletecApplication.getInstance(), "successRate_manual_register", "true");
							trackEvent(14, "handlePhoneNumberRegister account register success.", 4);
							if (register.verifyCodePending) {
								PerformanceTracker.trackEventWithLabel(ObletecApplication.getInstance(), "successRate_verificationCode", "others");
								register.verifyCodePending = false;
							}
							break;
						}
						// Every listed code also satisfies the last clause, so the dialog appears
						// for any code except 4009, 4010 and 4016.
						if (resultCode.equalsIgnoreCase("7110") || resultCode.equalsIgnoreCase("2010")
								|| resultCode.equalsIgnoreCase("7124") || resultCode.equalsIgnoreCase("4008")
								|| !resultCode.equalsIgnoreCase("4009") && !resultCode.equalsIgnoreCase("4010")
								&& !resultCode.equalsIgnoreCase("4016")) {
							register.showErrorDialog(AppConfig.getErrorMessage(resultCode));
						}
						PerformanceTracker.trackEventWithLabel(ObletecApplication.getInstance(), "successRate_phoneRegister", "false");
						PerformanceTracker.trackEventWithLabel(ObletecApplication.getInstance(), "successRate_manual_register", "false");
						trackEvent(15, "handlePhoneNumberRegister account register failed, result code is " + resultCode, 1);
						PerformanceTracker.trackEventWithLabel(ObletecApplication.getInstance(), "successRate_phoneRegister", resultCode);
						PerformanceTracker.trackEventWithLabel(ObletecApplication.getInstance(), "successRate_manual_register", resultCode);
						break;
					// Username check: the spinner stops and the state starts as VERIFY_FAILED. 0
					// makes it VERIFY_SUCCESSED and, if resetMode shows the user already pressed
					// register, clears that flag and submits through validateUsernameStatus. 7072
					// and 4022 make it REGISTED and show the taken-name dialog. 7119 shows its own
					// message, 4017 shows nothing, and other codes show a dialog only when a
					// non-empty message exists.
					case 119:
						register.checkingLoading.setVisibility(View.GONE);
						if (register.checkingLoading.isLoading()) {
							register.checkingLoading.stop();
						}
						register.verifyState = VerifyState.VERIFY_FAILED;
						if (resultCode.equals("0")) {
							register.verifyState = VerifyState.VERIFY_SUCCESSED;
							if (register.resetMode) {
								register.resetMode = false;
								if (register.validateUsernameStatus()) {
									register.registerWithUsername();
									break;
								}
							}
						} else if (!resultCode.equals("7072") && !resultCode.equals("4022")) {
							if (resultCode.equals("7119")) {
								register.showErrorDialog(AppConfig.getErrorMessage(7119));
								register.usernameInput.requestFocus();
							} else if (!resultCode.equals("4017") && AppConfig.getErrorMessage(resultCode) != null
									&& !"".equals(AppConfig.getErrorMessage(resultCode))) {
								register.showErrorDialog(AppConfig.getErrorMessage(resultCode));
							}
						} else {
							register.verifyState = VerifyState.REGISTED;
							register.showRegisteredDialog();
							register.usernameInput.requestFocus();
						}
						if (resultCode.equals("0")) {
							trackEvent(18, "handleChkAccountInUse User name not register, enter register", 4);
							break;
						}
						trackEvent(19, "handleChkAccountInUse User name check failed, result is " + resultCode, 1);
						break;
					// Password reset results are interpreted by showRegisteredDialogOrResult.
					case 120:
						register.showRegisteredDialogOrResult(resultCode);
						break;
					case 123:
						register.showRegisteredDialogOrResult(resultCode);
						break;
					// Weak-password check: the outer code tells whether the request worked, and
					// the presenter's own resultCode whether the password is accepted. An accepted
					// password moves on to the account check with login type 3 and a loading
					// dialog. The old interface sends the encrypted number in msisdnList to
					// CheckReaderUserPresenter; the new one sends the plain number to
					// CheckAccountPresenter. 340093 and 22920 show their messages and focus the
					// password; other codes get a generic dialog.
					case 142:
						if (resultCode != null && !resultCode.equals("-1") && !resultCode.equalsIgnoreCase("-2")
								&& !resultCode.equalsIgnoreCase("7071")) {
							if (resultCode.equals("0")) {
								if (register.weakPasswordPresenter != null) {
									String checkCode = register.weakPasswordPresenter.resultCode;
									String checkMessage = register.weakPasswordPresenter.resultMessage;
									new StringBuilder().append("handleResultCheckWeakPassword, resultCode = ").append(checkCode)
											.append(", resultMsg = ").append(checkMessage).toString();
									if (checkCode.equals("0")) {
										if (!NetworkManager.getInstance().isNetworkAvailable()) {
											register.showErrorDialog(register.getString(R.string.network_error_hint));
										} else {
											if (!AppConfig.isNewInterface()) {
												ArrayList<String> list = new ArrayList<String>();
												list.add(encryptMd5(register.phoneNumber));
												Bundle bundle = new Bundle();
												CheckReaderUserPresenter checkReaderUserPresenter = new CheckReaderUserPresenter(register.handler);
												bundle.putStringArrayList("msisdnList", list);
												HashMap map = new HashMap();
												map.put("x-obletec-login-type", "3");
												bundle.putSerializable("headers", map);
												checkReaderUserPresenter.sendRequest(bundle);
											} else {
												Bundle bundle = new Bundle();
												bundle.putString("accountName", register.phoneNumber);
												HashMap map = new HashMap();
												map.put("x-obletec-login-type", "3");
												bundle.putSerializable("headers", map);
												new CheckAccountPresenter(register.handler).sendRequest(bundle);
											}
											register.showLoading();
										}
									} else if (checkCode.equals("340093")) {
										register.showErrorDialog(register.getResources().getString(R.string.toast_input_new_password));
										register.passwordInput.getPasswordEdit().requestFocus();
									} else if (checkCode.equals("22920")) {
										register.showErrorDialog(register.getString(R.string.password_length_invalid));
										register.passwordInput.getPasswordEdit().requestFocus();
									} else {
										register.showErrorDialog(register.getString(R.string.offline_dialog_title));
									}
								}
							} else {
								register.showErrorDialog(AppConfig.getErrorMessage(resultCode));
							}
							// The presenter is released after any response that passed the guard,
							// so the next register press creates a fresh one.
							if (register.weakPasswordPresenter != null) {
								register.weakPasswordPresenter.release();
								register.weakPasswordPresenter = null;
							}
							break;
						}
						register.showErrorDialog(AppConfig.getErrorMessage(resultCode));
						break;
					default:
						break;
				}
			} else {
				// Shared failure path for null, -1, -2 and 7071 codes, whatever the request type.
				register.showErrorDialog(AppConfig.getErrorMessage(resultCode));
				if (resultCode == null) {
					resultCode = "false";
				}
				if (requestType == 104) {
					if (ViewType.USERNAME == register.viewType) {
						PerformanceTracker.trackEventWithLabel(ObletecApplication.getInstance(), "successRate_usernameRegister", resultCode);
					} else {
						PerformanceTracker.trackEventWithLabel(ObletecApplication.getInstance(), "successRate_phoneRegister", resultCode);
					}
				} else if (requestType == 120) {
					PerformanceTracker.trackEventWithLabel(ObletecApplication.getInstance(), "manual_register_resetPassword", resultCode);
				}
				handled = false;
			}
		}
		return handled;
	}
}
