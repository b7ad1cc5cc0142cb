/*
 * Lets the user bind a payment phone number: an 11-digit number is typed or picked from contacts,
 * an SMS code is requested for it, and the number plus the code are sent to be bound. onCreate
 * builds both request presenters around one shared callback, wires the views and listeners, and
 * registers an SMS receiver that onDestroy unregisters. onClick validates the fields and passes an
 * operation name to sendAction, which shows the progress dialog and sends a Bundle through the
 * matching presenter. Static helpers that take the activity apply the results. A successful bind
 * stores the number, returns result code 5 and finishes; otherwise the result stays 6.
 */
package com.obletec.bplusc.reader;

import com.obletec.uilib.permission.PermissionHelper;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginHelper4;
import com.obletec.bplusc.login.LoginLauncher;
import com.obletec.bplusc.presenter.account.BindRequestPresenter;
import com.obletec.bplusc.presenter.account.CodeRequestPresenter;
import com.obletec.bplusc.reader.ui.share.ContactsActivity;
import com.obletec.bplusc.reader.ui.share.SearchResultAdapter;
import com.obletec.bplusc.view.NewEditTextWithDel;
import com.obletec.utils.sms.NetworkManager;
import com.obletec.uilib.dialog.LoadingDialog;
import com.obletec.uilib.dialog.ReaderAlertDialog;
import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.uilib.permission.PermissionCallback;
import com.obletec.utils.ResourceUtils;
import com.obletec.utils.ToastUtils;
import com.obletec.utils.account.UserAccount;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.stat.EventTracker;
import com.obletec.utils.text.StringUtils2;
import com.obletec.web.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Timer;
import java.util.regex.Pattern;

public class BindPaymentNumber extends SupportActivity implements View.OnClickListener{
    
    private final String TAG = "BindPaymentNumber";
    private static final int STATE_NULL = 0; // 数据绑定页面此时未展示
    private static final int STATE_PAY_NUMBER_INPUT = 1; // 绑定页正在输入号码

    private RelativeLayout rootLayout;

    private NewEditTextWithDel payoutNumberEdit;
    NewEditTextWithDel verificationCodeEdit;
    TextView payoutNumberBottomLine, verificationCodeBottomLine;
    
    private SearchResultAdapter titleBarView;
    
    /**
     * Button for picking a contact number.
     */
    private ImageView selectContactButton;
    /**
     * Confirm to get a SMS. 
     */
    TextView getCodeButton;

    protected Context context;

    /**
     * Set to this in onCreate and back to null in onDestroy, so getInstance returns the live page
     * or null; it is also the object the SMS receiver is registered on.
     */
    private static BindPaymentNumber currentInstance;
    
    /** Get Verification code operation name. */
    private final String smsVerifyAction = "getSMSVerifyCode";
    /** Binding payment number operation name. */
    private final String bindPayAction = "bindPayMsisdn";
    
    /**
     * Filled only when the bind button is clicked, and sent as the verifyCode value of the bind
     * request.
     */
    private String verifyCode;
    /**
     * Read from the number field on each click of either button, then reused by the result
     * handlers for the success toast, the stored payment number and the result extra.
     */
    String payNumber;
    /**
     * Goes to STATE_PAY_NUMBER_INPUT in onCreate and back to STATE_NULL in onDestroy.
     */
    private int state = STATE_NULL;

    /** 倒计时 */
    CountDownTimerTask countDownTimer;
    
    /**
     * Picked in onCreate from the bind type: 100 and 200 select different notice strings, and any
     * other value leaves it null so the notice view keeps its layout text.
     */
    private String warnNotice;
    
    /**
     * Shown by sendAction while a request runs and dismissed by handleCommonError or onDestroy;
     * its cancel listener is set in onCreate.
     */
    protected LoadingDialog progressDialog = null;
    
    private CodeRequestPresenter getCodeRequest;
    private BindRequestPresenter bindRequest;
    
    /**
     * One instance serves both the code presenter and the bind presenter, so responses to both
     * requests arrive through the same callback.
     */
    private RequestCallback loginCallback;
    
    public LoginCallback loginListener;
    
    private TextView bindButton;
    
    private TextView warnNoticeText;
    
    private String continueShareTag = null;
    
    private BroadcastReceiver smsReceiver;
    
    private Drawable cachedDrawable;
    
    /**
     * Read from the BIND_PHONE_NUMBER extra with 0 as default, and only used to pick warnNotice.
     */
    private int bindType;
    
    /**
     * Built only on a successful bind, carrying the number under PAYMENTMUNSTR, and passed to
     * setResult with code 5.
     */
    Intent resultIntent;
    
    /**
     * Set by markRequestCanceled; while it is true, handleCommonError reports every response as
     * handled.
     */
    boolean requestCanceled = false;
    
    /**
     * The callbacks and the SMS receiver are built here, before onCreate, because onCreate passes
     * loginCallback to both presenters and registers smsReceiver, and onDestroy unregisters it.
     */
    public BindPaymentNumber(){
        super();
        loginCallback = new LoginRequestCallback(this);
        state = STATE_NULL;
        smsReceiver = new SmsReceiver(this);
        loginListener = new LoginResultCallback(this);
    }
    
    /**
     * Handles the result codes shared by both requests.
     * @return true if the code has been handled
     */
    static boolean handleCommonError(BindPaymentNumber activity, String code, int requestType) {
        // The progress dialog is dismissed first for every code. Request type 0 or a cancelled
        // request is marked handled, yet the code checks below still run. A null code shows an
        // error toast and finishes without touching the flag. "-1" or "7071" opens the
        // error-status dialog with a resend listener for the same request type, but only when
        // dismissDialogs(null) returns false. "-2" shows its mapped message and finishes. Example:
        // code "4000", type 1, not cancelled returns false, so the caller must deal with it.
        boolean handled = false;
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        if (requestType == 0 || activity.requestCanceled) {
            handled = true;
        }
        if (code == null) {
            new ErrorDialogManager(activity).showErrorToast();
            activity.finish();
        }
        if (code != null && (code.equalsIgnoreCase("-1") || code.equalsIgnoreCase("7071"))) {
            if (!ErrorDialogManager.dismissDialogs(null)) {
                new ErrorDialogManager(activity).handleErrorStatus(code, new ResendRequestListener2(activity, requestType));
            }
            handled = true;
        }
        if (code != null && code.equals("-2")) {
            ToastUtils.show(activity, AppConfig.getErrorMessage(code));
            activity.finish();
            handled = true;
        }
        if (code != null && "9009".equals(code)) {
            // the session is no longer valid, log in again
            LoginLauncher.startLogin(activity, activity.loginListener);
            return true;
        }
        return handled;
    }
    
    /**
     * Flags the running request as cancelled, so later responses count as handled in
     * handleCommonError; always returns true.
     */
    static boolean markRequestCanceled(BindPaymentNumber activity) {
        activity.requestCanceled = true;
        return true;
    }
    
    /**
     * Clears the flag set when the contact button had to request READ_CONTACTS; always returns
     * false.
     */
    static boolean clearContactPermissionWait(BindPaymentNumber activity) {
        activity.waitingForContactPermission = false;
        return false;
    }
    
    /**
     * The message template is filled with the read-contacts permission name, and both button
     * listeners receive the activity and the dialog. An analytics event is logged each time the
     * dialog is shown.
     */
    static void showContactPermissionDialog(BindPaymentNumber activity) {
        ReaderAlertDialog dialog = new ReaderAlertDialog(activity, (byte) 0);
        dialog.setTitleRes(R.string.permission_dialog_title);
        dialog.setMessage(String.format(AppConfig.getAppContext().getResources().getString(R.string.permission_dialog_message),
                AppConfig.getAppContext().getResources()
                .getString(R.string.permission_dialog_message_readcontact_permission)));
        dialog.setPositiveButton(R.string.permission_dialog_positive_button, new PermissionDialogPositiveListener(activity, dialog));
        dialog.setNegativeButton(R.string.permission_dialog_negative_button, new PermissionDialogNegativeListener(activity, dialog));
        dialog.show();
        EventTracker.onEvent(activity, "CMReaderAlertDialog_onClick_READ_CONTACTS");
    }
    
    /**
     * Order matters here: the presenters need loginCallback from the constructor, every view must
     * be found before its listener is attached, and the SMS receiver is registered last, after
     * currentInstance has been set to this.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        state = STATE_PAY_NUMBER_INPUT;
        currentInstance = this;
        context = this;
        
        // Result code 6 is set first, so leaving the page in any way other than a successful bind
        // reports 6; handleBindResult replaces it with 5.
        setResult(6);
        getCodeRequest = new CodeRequestPresenter(loginCallback);
        bindRequest = new BindRequestPresenter(loginCallback);
        Intent intent = getIntent();
        continueShareTag = intent.getStringExtra("CONTINUE_SHARE_TAG");
        bindType = intent.getIntExtra("BIND_PHONE_NUMBER", 0);
        
        switch (bindType) {
        case 100:
            warnNotice = getString(R.string.bind_account_pay_notice);
            break;
        case 200:
            warnNotice = getString(R.string.warm_prompt_content);
            
            break;
        default:
            break;
        }
        
        // Inflated with no parent and kept in rootLayout so onDestroy can remove its children.
        rootLayout = (RelativeLayout) LayoutInflater.from(this).inflate(com.renvilia.reader.ui.R.layout.bind_payment_number_layout, null);
        
        setContentView(rootLayout);
        payoutNumberEdit = (NewEditTextWithDel) findViewById(com.renvilia.reader.ui.R.id.payout_number_value);
        payoutNumberEdit.setDrawables(null, null);

        verificationCodeEdit = (NewEditTextWithDel) findViewById(com.renvilia.reader.ui.R.id.verification_code_value);
        // A number-only keyboard for the verification code.
        verificationCodeEdit.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
        verificationCodeEdit.setDrawables(null, null);

        getCodeButton = (TextView) findViewById(com.renvilia.reader.ui.R.id.get_verification_code);
        bindButton = (TextView) findViewById(com.renvilia.reader.ui.R.id.bind_now);
        selectContactButton = (ImageView) findViewById(com.renvilia.reader.ui.R.id.select_contact);
        
        warnNoticeText = (TextView) findViewById(com.renvilia.reader.ui.R.id.warn_notice_text);
        
        // The notice text is only replaced when a notice was chosen for the bind type.
        if (warnNoticeText != null && !StringUtils2.isEmpty(warnNotice)) {
            warnNoticeText.setText(warnNotice);
        }
        
        payoutNumberBottomLine = (TextView) findViewById(com.renvilia.reader.ui.R.id.payout_number_bottom_line);
        verificationCodeBottomLine = (TextView) findViewById(com.renvilia.reader.ui.R.id.verification_code_bottom_line);

        setTitleBarText(getString(R.string.bind_payment_phone));
        
        new StringBuilder("setTitle : ").append(getClass());

        selectContactButton.setOnClickListener(this);

        payoutNumberEdit.setOnFocusChangeListener(new PayoutFocusListener(this));
        payoutNumberEdit.setListener(new BottomLineColorWatcher(this));
        verificationCodeEdit.setListener(new BottomLineContextWatcher(this));

        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this);
            
        }
        // The cancel listener is attached outside the null check, so it is set whether the dialog
        // was just created or already existed.
        progressDialog.setCancelListener(new ProgressCancelListener(this));

        // If the user is logged in
        if (LoginHelper4.isLoggedIn()) {

            // Only a registered user whose account begins with "8" has the payment number checked;
            // when getCheckResult reports 5, the stored payment number is cleared.
            if (LoginHelper4.isRegisteredUser()) {
                String desAcunt = UserAccount.getAccount();
                if (desAcunt != null) {
                    if (desAcunt.startsWith("8")) {
                        LoginHelper4.checkPayMsisdn(context);
                        if (LoginHelper4.getCheckResult() == 5) {
                            // clear the stored payment number
                            UserAccount.clearPayNumber();
                        } else {
                            try {
                                URLDecoder.decode(LoginHelper4.getMsisdn(), "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } else {
                context.getString(R.string.toast_visitor);
                
            }

        } else {
            context.getString(R.string.channel_navigation_item_info_suffix_default);
            
        }

        getCodeButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        payoutNumberEdit.requestFocus();
        
        final IntentFilter smsFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        // A high priority asks for delivery ahead of lower-priority receivers of the ordered SMS
        // broadcast.
        smsFilter.setPriority(1000);
        
        currentInstance.registerReceiver(smsReceiver, smsFilter);
        
    }
    
    private boolean numberPicked = true;
    
    /**
     * Handles request code 2 from the contact picker started in onClick. The picked number loses
     * its dashes and a leading +86 and must then be exactly 11 digits. For example,
     * "+86123-4567-8901" becomes "12345678901" and fills the field, while a number that still
     * holds spaces fails, shows the wrong-number toast and empties the field.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case 2:
                switch (resultCode) {
                case RESULT_OK:
                    if (intent != null && intent.getStringExtra("select") != null) {
                        String number = intent.getStringExtra("select");

                        numberPicked = true;

                        if (number.contains("-")) {
                            number = number.replace("-", "");
                        }

                        if (number.startsWith("+86")) {
                            number = number.replace("+86", "");
                        }
                        
                        if (!Pattern.compile("^\\d{11}$").matcher(number).matches()) {
                            ToastUtils.showWithLength(this, getString(R.string.register_wrong_number), 1);
                            payoutNumberEdit.setText("");
                        } else {
                            // The pattern has already fixed the length at 11, so the cursor goes
                            // after the last digit.
                            int positionToSel = number.length() <= 11 ? number.length() : 11;
                            
                            payoutNumberEdit.setText(number);
                            payoutNumberEdit.setSelection(positionToSel);
                            payoutNumberEdit.requestFocus();
                            
                            verificationCodeEdit.clearFocus();
                        }

                    }
                    break;
                default:
                    break;
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * Set when the contact button had to request READ_CONTACTS; cleared through
     * clearContactPermissionWait.
     */
    boolean waitingForContactPermission = false;
    
    /**
     * Destroys both presenters, dismisses a visible dialog and drops the view, timer and drawable
     * references before the superclass teardown.
     */
    @Override
    protected void onDestroy() {
        state = STATE_NULL;
        currentInstance = null;
        if (payoutNumberEdit != null) {
            payoutNumberEdit = null;
        }
        if (verificationCodeEdit != null) {
            verificationCodeEdit = null;
        }
        if (getCodeButton != null) {
            getCodeButton = null;
        }
        if (bindButton != null) {
            bindButton = null;
        }
        if (warnNoticeText != null) {
            warnNoticeText = null;
        }
        if (selectContactButton != null) {
            selectContactButton.setBackgroundDrawable(null);
            selectContactButton = null;
        }
        if (getCodeRequest != null) {
            getCodeRequest.destroy();
            getCodeRequest = null;
        }
        if (bindRequest != null) {
            bindRequest.destroy();
            bindRequest = null;
        }
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;;
        }
        if (titleBarView != null) {
            titleBarView = null;
        }
        if (rootLayout != null) {
            rootLayout.removeAllViews();
            rootLayout = null;
        }
        if (countDownTimer != null) {
            countDownTimer = null;
        }
        if (cachedDrawable != null) {
            cachedDrawable = null;
        }
        // Matches the registration in onCreate; unregisterReceiver throws if the receiver was
        // never registered.
        unregisterReceiver(smsReceiver);
        
        permissionCallback = null;
        
        super.onDestroy();
    }
    
    /**
     * Returns null before onCreate and after onDestroy.
     */
    public static BindPaymentNumber getInstance() {
        return currentInstance;
    }
    
    /**
     * Without READ_CONTACTS, the contact button only starts the permission request and ends the
     * click. With it, ContactsActivity opens with page_from 2 and request code 2, which
     * onActivityResult handles.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.renvilia.reader.ui.R.id.select_contact:
                // Request the contact permission if it is not granted yet
                if (!PermissionHelper.hasPermission(this, Manifest.permission.READ_CONTACTS)) {
                    waitingForContactPermission = true;
                    requestContactsPermission();
                    return;
                }
                // Start the contact list UI.
                Intent intent = new Intent(getBaseContext(), ContactsActivity.class);
                intent.putExtra("page_from", 2);
                startActivityForResult(intent, 2);
                break;
            case com.renvilia.reader.ui.R.id.get_verification_code:
                // The code field is emptied before every new code request.
                verificationCodeEdit.setText("");
                // check the both phone number and verify code.
                payNumber = payoutNumberEdit.getText().toString().trim();
                new StringBuilder("getVerifyCode() mPaymentNumStr = ").append(payNumber);
                // The trimmed text is never null here. An empty number or one of 12 or more digits
                // shows the combined message, while a short one, such as 5 digits, shows the
                // missing-number message.
                if (payNumber == null || payNumber.equalsIgnoreCase("") || payNumber.length() != 11) {
                    if (payNumber.equalsIgnoreCase("") || payNumber.length() >= 11) {
                        ToastUtils.showWithLength(context, getString(R.string.no_verifycode_and_phonenumber), 1);
                    } else {
                        ToastUtils.showWithLength(context, getString(R.string.no_phonenumber), 1);
                    }
                } else {
                    // A number equal to the already stored payment number is rejected without a
                    // request.
                    if (payNumber.equals(UserAccount.getPayNumber())) {
                        ToastUtils.showWithLength(context, getString(R.string.phonenumber_has_been_pay_num), 1);
                    } else {
                        sendAction(smsVerifyAction);
                    }
                }

                break;
            case com.renvilia.reader.ui.R.id.bind_now:
                // check the both phone number and verify code.
                payNumber = payoutNumberEdit.getText().toString().trim();
                verifyCode = verificationCodeEdit.getText().toString().trim();
                new StringBuilder("getVerifyCode() mPaymentNumStr = ").append(payNumber);
                new StringBuilder("getVerifyCode() mVerifyCodeStr = ").append(verifyCode);

                // When either field fails, only one toast is picked: a bad number with a code
                // gives no_phonenumber, an empty code with any non-empty number gives
                // no_verifycode, and both empty gives the combined message. For example, a 5-digit
                // number with no code shows no_verifycode.
                if ((verifyCode == null) || verifyCode.equalsIgnoreCase("") || (payNumber == null)
                        || payNumber.equalsIgnoreCase("") || (11 != payNumber.length())) {
                    if (((payNumber == null) || payNumber.equalsIgnoreCase("") || payNumber.length() != 11)
                            && ((verifyCode != null) && !verifyCode.equalsIgnoreCase(""))) {
                        ToastUtils.showWithLength(context, getString(R.string.no_phonenumber), 1);
                    } else if (((verifyCode == null) || verifyCode.equalsIgnoreCase(""))
                            && ((payNumber != null) && !payNumber.equalsIgnoreCase(""))) {
                        ToastUtils.showWithLength(context, getString(R.string.no_verifycode), 1);
                    } else if (((payNumber == null) || payNumber.equalsIgnoreCase(""))
                            && ((verifyCode == null) || verifyCode.equalsIgnoreCase(""))) {
                        ToastUtils.showWithLength(context, getString(R.string.no_verifycode_and_phonenumber), 1);
                    }
                } else {
                    sendAction(bindPayAction);
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * Sends the verify code request or the bind request.
     * @param request the operation name
     */
    final void sendAction(String request) {
        // Without a network only a toast appears and nothing is sent.
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            ToastUtils.showWithLength(context, getString(R.string.network_error_hint), 1);
        } else {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // getCurrentFocus can return null, and the resulting exception is swallowed so the
            // request still goes out.
            try {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {

            }
            // The dialog is shown only if it is not already visible, so repeated calls do not show
            // it twice.
            if (progressDialog != null) {
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
            
            if (request.equalsIgnoreCase(smsVerifyAction)) {
                // Both requests carry the entered number and a header map with the logged-in
                // number under "x-obletec-msisdn". The bind request sends the entered code in place
                // of verifyCodeType.
                Bundle bundle = new Bundle();
                bundle.putString("payMsisdn", payNumber);
                bundle.putString("verifyCodeType", "2");
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("x-obletec-msisdn", LoginHelper4.getMsisdn());
                bundle.putSerializable("hesders", map);
                if (getCodeRequest != null) {
                    getCodeRequest.sendRequest(bundle);
                }

            } else if (request.equalsIgnoreCase(bindPayAction)) {
                Bundle bundle = new Bundle();
                bundle.putString("payMsisdn", payNumber);
                bundle.putString("verifyCode", verifyCode);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("x-obletec-msisdn", LoginHelper4.getMsisdn());
                bundle.putSerializable("hesders", map);
                bindRequest.sendRequest(bundle);
            }
        }
    }
    
    /**
     * The menu key is consumed by returning true, so no options menu opens; other keys go to the
     * superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        switch (keyCode) {
        case KeyEvent.KEYCODE_MENU:
            flag = true;
            break;

        default:
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * The keyboard is hidden by a HideInputTask run 300 ms later on a new Timer, which the task
     * receives; the superclass back handling runs at once without waiting for it.
     */
    @Override
    public void onBackClickListener() {
        final NewEditTextWithDel editText = payoutNumberEdit;
        
        if ((this != null) && (editText != null)) {

            final Timer timer = new Timer();
            timer.schedule(new HideInputTask(this, editText, timer), 300L);
        }
        super.onBackClickListener();
    }
    
    /**
     * Nothing is requested below API 23; on newer versions the outcome goes to permissionCallback.
     */
    final void requestContactsPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionHelper.requestPermission(this, permissionCallback, Manifest.permission.READ_CONTACTS);
        }
    }
    
    /**
     * Code "0" means success: a global toast, the number saved with UserAccount.setPayNumber,
     * result 5 with the number under PAYMENTMUNSTR, then finish. Any other code shows the message
     * AppConfig maps it to and leaves the page open for another try.
     */
    static void handleBindResult(BindPaymentNumber activity, String code) {
        if (code.equalsIgnoreCase("0")) {
            ToastUtils.showGlobal(activity.getString(R.string.request_bindPayMsisdn_sucess), 1);
            activity.resultIntent = new Intent();
            activity.resultIntent.putExtra("PAYMENTMUNSTR", activity.payNumber);
            UserAccount.setPayNumber(activity.payNumber);
            activity.setResult(5, activity.resultIntent);
            activity.finish();
        } else {
            if (!code.equalsIgnoreCase("7122") && !code.equalsIgnoreCase("7110") && !code.equalsIgnoreCase("7125")) {
                code.equalsIgnoreCase("3232");
            }
            ToastUtils.showWithLength(activity, AppConfig.getErrorMessage(code), 1);
        }
    }
    
    /**
     * On code "0" the get-code button gets the pressed gray background, a new CountDownTimerTask
     * runs on it, and the toast names the number the code went to. Other codes show their mapped
     * error message.
     */
    static void handleVerifyCodeResult(BindPaymentNumber activity, String code) {
        if (code.equalsIgnoreCase("0")) {
            activity.getCodeButton.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.graybutton_pressed));
            activity.countDownTimer = new CountDownTimerTask(activity.getCodeButton);
            activity.countDownTimer.start();
            ToastUtils.showWithLength(activity,
                    String.format(activity.context.getString(R.string.request_getSMSVerifyCode_sucess), activity.payNumber), 1);
        } else {
            if (!code.equalsIgnoreCase("2010") && !code.equalsIgnoreCase("3232")) {
                code.equalsIgnoreCase("7124");
            }
            ToastUtils.showWithLength(activity, AppConfig.getErrorMessage(code), 1);
        }
    }
    
    /**
     * Field initializers run before the constructor body, so this callback exists from
     * construction; onDestroy drops it.
     */
    private PermissionCallback permissionCallback = new ContactPermissionCallback(this);
}
