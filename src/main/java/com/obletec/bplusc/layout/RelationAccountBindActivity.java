/*
 * Runs the screen where a signed-in account is bound to a mobile number, with an SMS code and,
 * when required, a password. onCreate reads the intent extras for the password flag, the notice
 * text and the scene id, wires the views and listeners, registers an SMS receiver and, for a scene
 * id above zero, asks for the user's level. onClick checks the fields and calls sendRequest, which
 * builds a Bundle, keeps the new presenter in request and sends it. handleResponse and
 * handleMessage sort each result first by shared error codes and then by action number: 150 for
 * the SMS code, 151 for the bind, 152 for the level. State shared across these steps includes
 * smsVerifyCodeModel, whose session id must come from a successful code response before a bind is
 * sent, and the one-shot ignoreResponses flag.
 */
package com.obletec.bplusc.layout;

import com.obletec.utils.text.StringUtils2;

import com.obletec.bplusc.appcore.AppConfig;

import com.obletec.utils.ClickThrottle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import com.obletec.bplusc.login.LoginHelper;
import com.obletec.bplusc.login.LoginTask;
import com.obletec.bplusc.login.PasswordEncryptor;
import com.obletec.bplusc.login.ReLoginHelper;
import com.obletec.bplusc.presenter.login.UserLevelInfoPresenter;
import com.obletec.bplusc.presenter.login.VerifyCodePresenter;
import com.obletec.bplusc.presenter.login.RelationAccountBindPresenter;
import com.obletec.bplusc.presenter.login.model.GetUserLevelInfoRsp;
import com.obletec.bplusc.presenter.login.model.RelationAccountBindRsp;
import com.obletec.bplusc.presenter.model.GetNewSMSVerifyCodeModel;
import com.obletec.bplusc.view.EditText5Password;
import com.obletec.bplusc.view.LoadingHintViewSmall;
import com.obletec.bplusc.view.NewEditTextWithDel;
import com.obletec.bplusc.view.PasswordEditCombinationView;
import com.obletec.utils.sms.NetworkManager;
import com.obletec.network.presenter.XmlPresenter;
import com.obletec.uilib.dialog.LoadingDialog;
import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.utils.ResourceUtils;
import com.obletec.utils.ToastUtils;
import com.obletec.utils.account.UserAccount;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.track.TrackEvent;
import com.obletec.utils.report.ErrorReporter;
import com.obletec.utils.stat.EventTracker;

import java.util.HashMap;

/**
 * 关联账号绑定手机号界面
 */
public class RelationAccountBindActivity extends SupportActivity implements View.OnClickListener
{
    private final String tag = "RelationAccountBindActivity";
    /**
     * Text shown above the form; it starts from the intent extra and is replaced by a
     * scene-specific string when sceneId is above zero.
     */
    private String noticeMessage = null;
    /**
     * Set by a successful action 152 response. userLevel "1" opens the already-upgraded dialog,
     * and needPwdInput "0" drops the password step.
     */
    private GetUserLevelInfoRsp userLevelInfo;                      // 用户等级信息
    /**
     * Self reference set in onCreate and cleared in onDestroy; many methods treat null here as
     * "screen gone" and return early.
     */
    RelationAccountBindActivity activity;

    /**
     * Re-read, trimmed, from phoneEdit on each click; after a bind it is saved with
     * UserAccount.setBindMobile and shown in the code-sent toast.
     */
    private String phoneNumber;                                     // 手机号
    private String verifyCode;                                      // 验证码
    private String password;                                         // 密码
    /**
     * Last bind result; the bind counts as done only when its mIsSuccess is "1".
     */
    private RelationAccountBindRsp bindResult;

    NewEditTextWithDel phoneEdit;
    TextView verifyButton;
    Button submitButton;
    NewEditTextWithDel verifyCodeEdit;
    /**
     * Looked up only when needPassword is true in onCreate, so it stays null on screens without a
     * password row.
     */
    private PasswordEditCombinationView passwordView;
    private View mainView;
    private LoadingHintViewSmall loadingView;
    private TextView noticeText;
    /**
     * Sent as businessId with both the SMS-code request and the bind request.
     */
    private final String businessId = "3";
    private String resultSuccess = "0";
    /**
     * Presenter of the most recent request; each send replaces it and onDestroy destroys the one
     * held last.
     */
    private XmlPresenter request;
    /**
     * Filled by a successful code response (action 150); sendRequest refuses the bind until its
     * mSessionId is non-empty.
     */
    private GetNewSMSVerifyCodeModel smsVerifyCodeModel;
    /**
     * Defaults to true, is then read from the "is_need_pwd_input" extra, and is cleared when the
     * level info reports needPwdInput "0".
     */
    private boolean needPassword;
    /**
     * Zero (the extra's default) skips the level lookup; 1 to 11 pick a notice, and sendRequest
     * raises any value at or below zero to 1.
     */
    private int sceneId;                                            // 业务入口Id
    /**
     * The three text listeners are built in onCreate before the fields are looked up and are
     * dropped in onDestroy.
     */
    private NewEditTextWithDel.NewEditTextListener phoneTextWatcher;
    private NewEditTextWithDel.NewEditTextListener codeTextWatcher;
    private PasswordEditCombinationView.PasswordTextListener passwordTextWatcher;
    /** Which fields hold text: the submit button is enabled once all the needed ones do. */
    boolean phoneFilled;
    boolean verifyCodeFilled;
    boolean passwordFilled;
    /** The last action sent, sent again after a re-login (RelationReLoginTask: BindTask). */
    String lastAction;

    /**
     * Thirty-second countdown ticking once a second, started after a code is sent. While it runs
     * the code button cannot be clicked and shows the seconds left; onFinish restores the button.
     */
    final class VerifyCodeCountDownTimer extends CountDownTimer
    {
        public VerifyCodeCountDownTimer() {
            super(30000L, 1000L);
        }

        @Override
        public final void onFinish() {
            // Clearing the flag and restoring color, text, clickability and background lets the
            // user ask for a new code.
            codeCountingDown = false;
            if(verifyButton != null) {
                verifyButton.setTextColor(getResources().getColor(com.obletec.web.R.color.reader_progress_auto_bright_select));
                verifyButton.setText("获取验证码");
                verifyButton.setClickable(true);
                verifyButton.setBackgroundDrawable(ResourceUtils.getDrawable(com.renvilia.reader.ui.R.drawable.bind_account_get_verify_code_bg));
            }
        }

        @Override
        public final void onTick(long millisUntilFinished) {
            // Set on every tick, so the flag stays true for the whole 30 seconds.
            codeCountingDown = true;
            if(verifyButton != null) {
                verifyButton.setTextColor(ResourceUtils.getColor(com.obletec.web.R.color.share_contact_search_hint_color));
                // Integer division drops the fraction: with 12,400 ms left, 12400 / 1000 = 12 and
                // the label reads "12秒后重新获取".
                verifyButton.setText((millisUntilFinished / 1000) + "秒后重新获取");
                verifyButton.setClickable(false);
            }
        }
    }

    private String checkAccountAction = "chkAccountInUse";
    /**
     * Modal dialog shown while the SMS or bind request runs; the level lookup uses the inline
     * loadingView instead. Both response handlers dismiss it first.
     */
    protected LoadingDialog progressDialog = null;

    /**
     * One callback instance is handed to every presenter that sendRequest creates.
     */
    private RequestCallback requestCallback = new BindCallback(this);

    /**
     * Its pending messages are removed and the field cleared in onDestroy.
     */
    private Handler handler = new BindMessageHandler(this);

    // 请求焦点并弹出软键盘
    static void showSoftInput(RelationAccountBindActivity activity, EditText text) {
        // Does nothing before onCreate sets the activity field, after onDestroy clears it, or for
        // a null field. Any exception from the focus or keyboard call is only printed.
        if (activity.activity != null && text != null) {
            try {
                text.requestFocus();
                ((InputMethodManager) activity.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(text, InputMethodManager.SHOW_FORCED);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Makes the next response reaching handleResponse or handleMessage be dropped; that response
     * resets the flag, so only one is skipped. The result is always true.
     */
    static boolean markIgnoreResponses(RelationAccountBindActivity activity) {
        activity.ignoreResponses = true;
        return true;
    }

    /**
     * Listener objects are created before the views that take them, and the intent is read before
     * the scene switch and the password row setup that depend on it. Ends by registering the SMS
     * receiver, asking for the level when a scene is set, and hooking the decor view's layout
     * changes.
     */
    @Override
    public void onCreate(final Bundle state) {
        super.onCreate(state);
        setContentView(com.renvilia.reader.ui.R.layout.activity_relation_account_bind);
        activity = this;
        mainView = findViewById(com.renvilia.reader.ui.R.id.relation_account_bind_mainview);
        needPassword = true;
        phoneTextWatcher = new BindPhoneTextWatcher(this);
        codeTextWatcher = new VerifyCodeTextChangeListener(this);
        passwordTextWatcher = new PasswordWatcher(this);
        globalLayoutCallback = new KeyboardVisibilityListener(this);
        smsReceiver = new SmsReceiver(this);
        // Given to ReLoginHelper.startReLogin when a response carries code 9009.
        reLoginTask = new BindTask(this);

        Intent intent = this.getIntent();
        needPassword = intent.getBooleanExtra("is_need_pwd_input", true);
        noticeMessage = intent.getStringExtra("relate_account_scence_str_tag");
        sceneId = intent.getIntExtra("relate_account_scence_id_tag", 0);

        // With no password step, passwordFilled starts true and skipPassword is set, so the
        // password never holds back the submit button.
        if(!needPassword) {
            skipPassword = true;
            passwordFilled = true;
        }

        // Each scene swaps in its own notice text and stores noticeResId, which later becomes the
        // phone-login dialog's message. Any id above 11 falls to default, which matches scene 1.
        if(sceneId > 0) {
            switch (sceneId) {
                case 1:
                {
                    noticeMessage = getResources().getString(com.obletec.web.R.string.relation_account_subscribe_notice);
                    noticeResId = com.obletec.web.R.string.subscribe_dialog_notice;
                    break;
                }
                case 2:
                {
                    noticeMessage = getResources().getString(com.obletec.web.R.string.relation_account_reward_monthly_notice);
                    noticeResId = com.obletec.web.R.string.reward_monthly_dialog_notice;
                    break;
                }
                case 3:
                {
                    noticeMessage = getResources().getString(com.obletec.web.R.string.relation_account_give_book_notice);
                    noticeResId = com.obletec.web.R.string.give_book_dialog_notice;
                    break;
                }
                case 4:
                {
                    noticeMessage = getResources().getString(com.obletec.web.R.string.relation_account_checkin_notice);
                    noticeResId = com.obletec.web.R.string.checkin_dialog_notice;
                    break;
                }
                case 5:
                {
                    noticeMessage = getResources().getString(com.obletec.web.R.string.relation_account_reward_notice);
                    noticeResId = com.obletec.web.R.string.reward_dialog_notice;
                    break;
                }
                case 6:
                {
                    noticeMessage = getResources().getString(com.obletec.web.R.string.relation_account_recharge_notice);
                    noticeResId = com.obletec.web.R.string.recharge_dialog_notice;
                    break;
                }
                case 7:
                {
                    noticeMessage = getResources().getString(com.obletec.web.R.string.relation_account_exchange_notice);
                    noticeResId = com.obletec.web.R.string.exchange_dialog_notice;
                    break;
                }
                case 8:
                {
                    noticeMessage = getResources().getString(com.obletec.web.R.string.relation_account_security_notice);
                    noticeResId = com.obletec.web.R.string.account_security_dialog_notice;
                    break;
                }
                case 9:
                {
                    noticeMessage = getResources().getString(com.obletec.web.R.string.relation_account_marketing_notice);
                    noticeResId = com.obletec.web.R.string.marketing_dialog_notice;
                    break;
                }
                case 10:
                {
                    noticeMessage = getResources().getString(com.obletec.web.R.string.relation_account_traffic_notice);
                    noticeResId = com.obletec.web.R.string.traffic_dialog_notice;
                    break;
                }
                case 11:
                {
                    noticeMessage = getResources().getString(com.obletec.web.R.string.relation_account_phone_charge_notice);
                    noticeResId = com.obletec.web.R.string.phone_charge_dialog_notice;
                    break;
                }
                default:
                {
                    noticeMessage = getResources().getString(com.obletec.web.R.string.relation_account_subscribe_notice);
                    noticeResId = com.obletec.web.R.string.subscribe_dialog_notice;
                    break;
                }
            }
        }

        // Both buttons route to onClick, which tells them apart by view id.
        submitButton = (Button)mainView.findViewById(com.renvilia.reader.ui.R.id.relation_account_submit_btn);
        submitButton.setOnClickListener(this);
        verifyButton = (TextView)mainView.findViewById(com.renvilia.reader.ui.R.id.relation_account_verification_btn);
        verifyButton.setOnClickListener(this);

        loadingView = (LoadingHintViewSmall)mainView.findViewById(com.renvilia.reader.ui.R.id.relation_account_tip_loading);
        noticeText = (TextView)mainView.findViewById(com.renvilia.reader.ui.R.id.relation_account_tip_notice);
        // With notice text present the inline loading view is hidden at once; otherwise it stays
        // as the layout sets it until hideLoading runs.
        if(!TextUtils.isEmpty(noticeMessage)) {
            noticeText.setText(noticeMessage);
            hideLoading();
        }

        phoneEdit = (NewEditTextWithDel)mainView.findViewById(com.renvilia.reader.ui.R.id.relation_account_phone_edit);
        phoneEdit.setListener(phoneTextWatcher);
        // buildHintSpan returns null only for empty text, in which case the plain string is used
        // as the hint.
        String hint = getResources().getString(com.obletec.web.R.string.bind_account_hint);
        SpannedString hint2 = buildHintSpan(hint);
        if (null != hint2) {
            phoneEdit.setHint(hint2);
        } else {
            phoneEdit.setHint(hint);
        }

        verifyCodeEdit = (NewEditTextWithDel)mainView.findViewById(com.renvilia.reader.ui.R.id.relation_account_verification_code_edit);
        verifyCodeEdit.setListener(codeTextWatcher);
        String verifyHint = getResources().getString(com.obletec.web.R.string.verify_code_hint);
        SpannedString verifyHint2 = buildHintSpan(verifyHint);
        if (null != verifyHint2) {
            verifyCodeEdit.setHint(verifyHint2);
        } else {
            verifyCodeEdit.setHint(verifyHint);
        }

        // Password row setup: at most 16 characters, sizes taken from resources, and the Done IME
        // action on the inner edit field.
        if(needPassword) {
            passwordView = (PasswordEditCombinationView)mainView.findViewById(com.renvilia.reader.ui.R.id.relation_account_pwd_et);
            passwordView.setListener(passwordTextWatcher);
            passwordView.setMaxLength(16);
            passwordView.setHintColorRes(com.obletec.web.R.color.login_input_hint_color);
            passwordView.setTextSizeRes(com.obletec.web.R.dimen.text_size_32px);
            passwordView.setLeftPadding((int)getResources().getDimension(com.obletec.web.R.dimen.dip_size_30px));
            passwordView.setContainerHeight((int)getResources().getDimension(com.obletec.web.R.dimen.dip_size_96px));
            EditText5Password pwEt = passwordView.getPasswordEdit();
            if (null != pwEt) {
                pwEt.setImeOptions(EditorInfo.IME_ACTION_DONE);
                String pwHint = getResources().getString(com.obletec.web.R.string.relation_account_password_hint);
                SpannedString pwHint2 = buildHintSpan(pwHint);
                if (null != pwHint2) {
                    pwEt.setHint(pwHint2);
                } else {
                    pwEt.setHint(pwHint);
                }
            }
        } else {
            // Hides the whole password row when the intent says no password is needed.
            mainView.findViewById(com.renvilia.reader.ui.R.id.relation_account_pwd_layout).setVisibility(View.GONE);
        }

        // Created only once; its cancel listener is a RetryListener bound to this screen.
        if (null == progressDialog) {
            progressDialog = new LoadingDialog(activity);
        }
        progressDialog.setCancelListener(new RetryListener(this));

        // Listens for incoming SMS broadcasts at priority 1000. onDestroy unregisters the receiver
        // inside a try.
        IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        filter.setPriority(1000);
        registerReceiver(smsReceiver, filter);

        // 获取用户等级信息
        if(sceneId > 0) {
            // Only a scene id above zero gets here, so a screen opened without one never shows the
            // already-upgraded dialog.
            sendRequest(userLevelAction);
        }

        // layoutHolder is an empty holder; the work is done by the layout listener added to the
        // decor view's tree observer, which reports to globalLayoutCallback.
        layoutHolder = new KeyboardListenerHelper();
        KeyboardListenerHelper holder = layoutHolder;
        KeyboardStateListener keyboardListener = globalLayoutCallback;
        View decorView = getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(
                new KeyboardLayoutListener(holder, decorView, keyboardListener));
    }

    /**
     * Tears down in order. The presenter is destroyed first so it sends no more callbacks. The
     * timer is cancelled so ticks stop touching the buttons. The handler is emptied, and then the
     * fields are cleared. With activity set to null, both response handlers return at their first
     * check.
     */
    @Override
    protected void onDestroy() {
        if(null != request) {
            request.destroy();
            request = null;
        }
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if(null != handler) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (null != phoneTextWatcher) {
            phoneTextWatcher = null;
        }
        if (null != codeTextWatcher) {
            codeTextWatcher = null;
        }
        if (null != passwordTextWatcher) {
            passwordTextWatcher = null;
        }
        if (null != globalLayoutCallback) {
            globalLayoutCallback = null;
        }
        if (null != layoutHolder) {
            layoutHolder = null;
        }
        if (null != progressDialog) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
        if (null != loadingView) {
            loadingView = null;
        }
        if (null != mainView) {
            mainView = null;
        }
        if (null != activity) {
            activity = null;
        }
        // Second guard: any response still reaching the handlers is dropped as well.
        this.ignoreResponses = true;

        try{
            unregisterReceiver(smsReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Login helper state is released after the receiver is unregistered and before the
        // superclass teardown.
        LoginHelper.release();
        ReLoginHelper.clear();
        super.onDestroy();
    }

    /**
     * The top-bar back action first hides the keyboard, if it is up, and then asks whether to
     * leave.
     */
    @Override
    public void onBackClickListener() {
        hideKeyboardIfShown();
        showQuitDialog();
    }

    /**
     * The hardware back key is consumed to show the quit dialog instead of closing the screen;
     * every other key goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            showQuitDialog();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Quit prompt with "do upgrade" and "next time" buttons; only the last listener slot is
     * filled, with a DialogCloseListener bound to this screen.
     */
    private void showQuitDialog() {
        LoginHelper.showTwoButtonDialog(this,
                0, com.obletec.web.R.string.relation_quit_tip_dialog,
                com.obletec.web.R.string.relation_account_do_upgrade,
                com.obletec.web.R.string.relation_account_next_time, null, new DialogCloseListener(this));
    }

    /**
     * Returns null for null or empty text. Otherwise the whole text gets a 15 dip
     * AbsoluteSizeSpan; for example, a 3-character hint is spanned over 0 to 3. If building the
     * span throws, the plain text is wrapped without a size.
     */
    private static SpannedString buildHintSpan(String text) {
        SpannedString hint2 = null;
        if (!TextUtils.isEmpty(text)) {
            try {
                SpannableString sp2 = new SpannableString(text);
                sp2.setSpan(new AbsoluteSizeSpan(15, true),
                        0, sp2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                hint2 = new SpannedString(sp2);
            } catch (Exception e) {
                e.printStackTrace();
                hint2 = new SpannedString(text);
            }
        }
        return hint2;
    }

    /**
     * One-shot flag: set by markIgnoreResponses and onDestroy, and cleared by the next response
     * that either handler drops.
     */
    boolean ignoreResponses;
    /**
     * Replaced by a new timer on each successful code response and cancelled in onDestroy.
     */
    private VerifyCodeCountDownTimer countDownTimer;
    private KeyboardStateListener globalLayoutCallback;
    /**
     * hideKeyboardIfShown reads this and sets it back to false once it hides the keyboard.
     */
    boolean keyboardShown;
    boolean upgradeRequested;
    boolean bindSucceeded;
    /**
     * Set whenever the password step is dropped, either from the intent or from the level info.
     */
    boolean skipPassword;
    /**
     * True while the 30-second countdown is running.
     */
    boolean codeCountingDown;
    /**
     * Together with backPressed, gives a 500 ms window in which hideKeyboardIfShown reports a back
     * press as already handled.
     */
    long lastBackTime;
    boolean backPressed;
    private KeyboardListenerHelper layoutHolder;
    private BroadcastReceiver smsReceiver;
    /**
     * Message used by showPhoneLoginDialog; zero means no scene set it, and the subscribe notice
     * is used instead.
     */
    private int noticeResId;

    /** Holds the keyboard watch of the decor view (KeyboardLayoutListener). */
    public final class KeyboardListenerHelper {
    }

    /**
     * Returns true in two cases: the keyboard was up, so focus is cleared, the keyboard hidden and
     * the flag reset; or a back press happened less than 500 ms ago. Example: lastBackTime 1,000
     * and now 1,300 gives an elapsed time of 300, so the result is true and backPressed is
     * cleared; at 1,600 it is 600, so the result is false. Both callers ignore the result.
     */
    private boolean hideKeyboardIfShown()
    {
        new StringBuilder("pre:").append(backPressed).append(", current:").append(keyboardShown);
        final boolean handledByMe = false;
        if (keyboardShown) {
            InputMethodManager inputManager  = (InputMethodManager)RelationAccountBindActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
            View focus = RelationAccountBindActivity.this.getCurrentFocus();
            // With no focused view nothing is hidden, but keyboardShown is still set to false
            // below.
            if (null != focus) {
                new StringBuilder("Current focus is ").append(focus);
                focus.clearFocus();
                inputManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
            keyboardShown = false;
            return true;
        } else {
            if (backPressed) {
                long elapsed = (System.currentTimeMillis() - lastBackTime);
                new StringBuilder().append(elapsed);
                // 返回键在500毫秒内再次触发时视为已处理
                if (elapsed < 500) {
                    backPressed = false;
                    return true;
                }
            }
        }
        return handledByMe;
    }

    private LoginTask reLoginTask;

    /**
     * ClickThrottle drops rapid repeat taps before either button is handled. The code button needs
     * a phone number of at least 11 characters. The submit button needs phone, code and, when
     * required, a password of at least 6 characters.
     */
    @Override
    public void onClick(View v) {
        if (ClickThrottle.isRapidClick()) {
            return;
        }
        switch(v.getId()) {
            case com.renvilia.reader.ui.R.id.relation_account_verification_btn:      // 获取验证码
            {
                // Each button's tap is logged through trackClick before the input checks, so
                // rejected taps are counted too.
                trackClick("upgrade_account_onClick_getverify_code");
                if(phoneEdit != null) {
                    EventTracker.onEvent(this, "visitor_bindPhone_getVerificationCode");
                    phoneNumber = phoneEdit.getText().toString().trim();
                    // 获取验证码的时候需要先判断手机号是否为空，如果为空，则不发送请求
                    if(phoneNumber == null || "".equals(phoneNumber))
                    {
				        // An empty phone number stops here with a toast; no request is sent.
				        ToastUtils.showToast(activity,
                                    getString(com.obletec.web.R.string.no_phonenumber),
                                    1);
                    }
                    // 获取验证码的时候需要判断手机号是否不足11位，如果是，则不发送请求
                    else if(phoneNumber.length() < 11)
                    {
                        // Only the minimum length is checked here: "1380013800" (10 characters) is
                        // rejected, while 11 or more characters pass on.
                        ToastUtils.showToast(activity,
                                    getString(com.obletec.web.R.string.invalid_phonenumber),
                                    1);

                    }
                    else
                    {
                        // Sends the SMS-code request; its result arrives as action 150.
                        sendRequest(smsAction);
                    }
                }
                break;
            }

            case com.renvilia.reader.ui.R.id.relation_account_submit_btn:     // 绑定号码，进行验证码验证
            {
                trackClick("upgrade_account_onClick_relate");
                // The screen may already be torn down, in which case the tap does nothing.
                if (null == phoneEdit || null == verifyCodeEdit || null == activity) {
                    break;
                }
                phoneNumber = phoneEdit.getText().toString().trim();
                verifyCode = verifyCodeEdit.getText().toString().trim();
                // The password is read only when the password row was set up; otherwise password
                // keeps any earlier value.
                if(passwordView != null) {
                    EditText5Password passwordEdit = passwordView.getPasswordEdit();
                    if(passwordEdit != null) {
                        password = passwordEdit.getText().toString().trim();
                    }
                }
                // The empty checks run in a fixed order: both fields empty, then only the phone,
                // then only the code. Each shows its own toast and moves focus to the field to
                // fix.
                if((verifyCode == null || "".equals(verifyCode)) && (phoneNumber == null || "".equals(phoneNumber)))
                {
                    ToastUtils.showToast(activity,
                                getString(com.obletec.web.R.string.verifycode_and_phone_num_empty),
                                1);
                    phoneEdit.requestFocus();
                    break;
                }
                else if((phoneNumber == null || "".equals(phoneNumber)) && (verifyCode != null && !"".equals(verifyCode)))
                {
                    ToastUtils.showToast(activity,
                            getString(com.obletec.web.R.string.phone_num_empty_notice),
                            1);
                    phoneEdit.requestFocus();
                    break;
                }
                else if((verifyCode == null || "".equals(verifyCode)) && (phoneNumber != null && !"".equals(phoneNumber)))
                {
                    ToastUtils.showToast(activity,
                                getString(com.obletec.web.R.string.no_verifycode),
                                1);
                    verifyCodeEdit.requestFocus();
                    break;
                }
                // 绑定号码前，先判断手机号是否足11位，如果不足，则不发送请求
                if (phoneNumber.length() < 11) {
                    // Runs only after both fields are known to be non-empty, so length() is called
                    // on a non-empty string.
                    ToastUtils.showToast(activity,
                                getString(com.obletec.web.R.string.invalid_phonenumber),
                                1);
                    phoneEdit.requestFocus();
                    break;
                } else if(needPassword) {
                    boolean invalid = false;
                    String text = password;
                    // An empty password and one under 6 characters each show their own toast; for
                    // example "abc12" (5 characters) gets the less-than-six message.
                    if (StringUtils2.isEmpty(text)) {
                        ToastUtils.showToast(activity,
                                    getString(com.obletec.web.R.string.wlan_error_message_empty_password),
                                    1);
                        if (null != passwordView) {
                            passwordView.getPasswordEdit().requestFocus();
                        }
                    } else if (text.length() < 6) {
                        ToastUtils.showToast(activity,
                                    getString(com.obletec.web.R.string.wlan_error_message_password_length_less_than_six),
                                    1);
                        if (null != passwordView) {
                            passwordView.getPasswordEdit().requestFocus();
                        }
                    } else {
                        // This flag is true only when the password passed both checks, and the
                        // request goes ahead only then.
                        invalid = true;
                    }
                   if (!invalid) {
                       break;
                   }
                }

                // sendRequest may still refuse the bind if no code session has been received yet.
                sendRequest(upgradeAction);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Hides the inline loading view and stops its animation if it is running.
     */
    private void hideLoading() {
        if(loadingView != null) {
            loadingView.setVisibility(View.GONE);
            if (loadingView.isLoading()) {
                loadingView.stop();
            }
        }
    }
    // 获取用户等级
	String userLevelAction = "getUserLevelInfo";
    
    // 获取短信验证码
    String smsAction = "getSMSVerifyCode";
    
    // 发送绑定升级请求
    String upgradeAction = "relationAccountUpgrade";
    /**
     * Does nothing but show a toast when the network is down. The level action shows the inline
     * loader and sends the identify id with the scene id. The other two actions hide the keyboard,
     * show the modal dialog and send the phone number as a field and as a msisdn header. The
     * action names are compared ignoring case.
     */
    final void sendRequest(String pHttpANS) 
    {
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            hideLoading();
            ToastUtils.showToast(activity,
                        getString(com.obletec.web.R.string.network_error_hint),
                        1);
            return;
        }

        // Recorded only after the network check passes, for every action, including the level
        // lookup.
        lastAction = pHttpANS;
        Bundle bundle = new Bundle();
		if(pHttpANS.equalsIgnoreCase(userLevelAction)) {
            if(loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
                if (!loadingView.isLoading()) {
                    loadingView.start();
                }
            }
        	String accountId = UserAccount.getIdentifyId();
        	
        	bundle.putString("identifyID", accountId);
        	// Raises sceneId to 1 in the field itself, so later code sees 1 instead of 0.
        	if(sceneId <= 0) {
        		sceneId = 1;
        	}
        	bundle.putString("sceneId", String.valueOf(sceneId));
        	request = new UserLevelInfoPresenter(requestCallback, GetUserLevelInfoRsp.class);
        	request.sendRequest(bundle);
        } else {
            try {
                hideKeyboardIfShown();
                if (null != progressDialog && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
                // The header map is serialized into the Bundle under the key "hesders" for both
                // the code request and the bind request.
                HashMap<String, String> headers = new HashMap<String, String>();
                if (smsAction.equalsIgnoreCase(pHttpANS)) {
                    bundle.putString("mobile", phoneNumber);
                    bundle.putString("businessId", businessId);
                    headers.put("x-obletec-msisdn", phoneNumber);
                    bundle.putSerializable("hesders", headers);

                    request = new VerifyCodePresenter(requestCallback, GetNewSMSVerifyCodeModel.class);
                    request.sendRequest(bundle);
                } else if (upgradeAction.equalsIgnoreCase(pHttpANS)) {
                    // The bind goes out only with a session id from an earlier successful code
                    // response; without one the dialog is dismissed and the user is asked to get a
                    // code first.
                    if (null != smsVerifyCodeModel && !TextUtils.isEmpty(smsVerifyCodeModel.mSessionId)) {
                        // The password is included only when it is non-empty and still required;
                        // the encryptor is initialized before each encryption.
                        if (!TextUtils.isEmpty(password) && needPassword) {
                            PasswordEncryptor.init();
                            bundle.putString("password", PasswordEncryptor.encrypt(password));
                        }
                        bundle.putString("mobile", phoneNumber);
                        bundle.putString("verifyCode", verifyCode);
                        bundle.putString("businessId", businessId);
                        bundle.putString("accountName", UserAccount.getAccountName());
                        bundle.putString("sessionId", smsVerifyCodeModel.mSessionId);
                        headers.put("x-obletec-msisdn", phoneNumber);
                        bundle.putSerializable("hesders", headers);
                        request = new RelationAccountBindPresenter(requestCallback, RelationAccountBindRsp.class);
                        request.sendRequest(bundle);
                    } else {
                        if (null != progressDialog && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        ToastUtils.showToast(activity,
                                    getString(com.obletec.web.R.string.relation_account_please_get_veryfy_code),
                                    1);
                    }
                }
            } catch (Exception e) {
                new StringBuilder("sendRequest exception:").append(e.toString());
            }
        }
    }

    /**
     * Drops results that come after the screen is finishing or gone, with isDestroyed checked only
     * on API 17 and later. It then dismisses the modal dialog and drops action 0 or one ignored
     * response. Shared codes are handled first: null, "-1"/"7071", "-2" and "9009". Every other
     * code goes to the branch for its action number.
     */
    public final void handleResponse(int action, String resultCode, Object result) {
        if (null == activity || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && (activity.isFinishing() || activity.isDestroyed()))
                || (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isFinishing())) {
            return;
        }
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (action == 0 || ignoreResponses) {
            ignoreResponses = false;
            return;
        }

        // A null code counts as a network failure: the screen shows a toast and closes.
        if (null == resultCode) {
            ToastUtils.showToast(this,
            getResources().getString(com.obletec.web.R.string.network_error_hint),
            1);
            finish();
        } else if (null != resultCode
                && (resultCode.equalsIgnoreCase("-1")
                        || resultCode.equalsIgnoreCase("7071"))) {
            // A new error dialog is opened only when dismissDialogs returns false.
            // BindResendCallback keeps the action number for the repeat.
            if (!ErrorDialogManager.dismissDialogs(null)) {
                ErrorDialogManager dialogHelper = new ErrorDialogManager( this);
                dialogHelper.handleErrorStatus(resultCode, new BindResendCallback(this, action));
            }
        } else if (null != resultCode && resultCode.equals("-2")) {
            // "-2" shows the configured message and closes the screen.
            ToastUtils.showMessage(this,
                    AppConfig.getMessage(resultCode));
            finish();
        } else if (null != resultCode  &&  "9009".equals(resultCode)) {

            // "9009" starts a re-login with reLoginTask, so the action can be sent again
            // afterwards.
            ReLoginHelper.startReLogin(this, reLoginTask);
        } else {
            switch (action) {
                case 150:       // 获取短信验证码
                {
                    // On success the button background changes, the countdown starts, the response
                    // model is kept for its session id, and a toast formats the phone number into
                    // the sent-code message.
                    if("0".equalsIgnoreCase(resultCode)) {
                        if (null != verifyButton) {
                            verifyButton.setBackgroundDrawable(ResourceUtils.getDrawable( com.renvilia.reader.ui.R.drawable.bind_account_get_verify_code_bg_click));
                        }
                        // A new timer is created on every successful response and replaces the
                        // field's previous one.
                        countDownTimer = new VerifyCodeCountDownTimer();
                        countDownTimer.start();

                        if (null != result && result instanceof GetNewSMSVerifyCodeModel) {
                            smsVerifyCodeModel = (GetNewSMSVerifyCodeModel) result;
                        }

                        if(!TextUtils.isEmpty(phoneNumber)) {
                            ToastUtils.showToast(this,
                                    String.format(getResources().getString(com.obletec.web.R.string.request_getSMSVerifyCode_sucess), phoneNumber),
                                    1);
                        }
                    } else {
                    	// Codes 4104, 4105, 104227 to 104230 and 2009 show their configured text;
                    	// 4113 offers phone-number login; any other code shows the generic
                    	// get-code failure toast.
                    	if ("4104".equalsIgnoreCase(resultCode)) {
                            ToastUtils.showToast(this,
                                        AppConfig
                                        .getMessage(resultCode),
                                        1);
                        } 
                    	else if("4105".equalsIgnoreCase(resultCode)) {
                       	    ToastUtils.showToast(this,
                                        AppConfig
                                        .getMessage(resultCode),
                                        1);
                        }
                    	else if("104227".equalsIgnoreCase(resultCode)) {
                            ToastUtils.showToast(this,
                                        AppConfig
                                        .getMessage(resultCode),
                                        1);
                        }
                    	else if("104228".equalsIgnoreCase(resultCode)) {
                            ToastUtils.showToast(this,
                                        AppConfig
                                        .getMessage(resultCode),
                                        1);
                        }
                    	else if("104229".equalsIgnoreCase(resultCode)) {
                            ToastUtils.showToast(this,
                                        AppConfig
                                        .getMessage(resultCode),
                                        1);
                        }
                    	else if("104230".equalsIgnoreCase(resultCode)) {
                            ToastUtils.showToast(this,
                                        AppConfig
                                        .getMessage(resultCode),
                                        1);
                        }
                    	else if("4113".equalsIgnoreCase(resultCode)) {
                            showPhoneLoginDialog();
                        }
                    	else if("2009".equalsIgnoreCase(resultCode)) {
                            ToastUtils.showToast(this,
                                    AppConfig
                                    .getMessage(resultCode),
                                    1);
                    	} else {
                            ToastUtils.showToast(this,
                                        getString(com.obletec.web.R.string.get_verify_code_fail),
                                        1);
                        }
                    }
                    break;
                }
                case 152:       // 获取用户等级
                {
                    // The inline loader is hidden for any result code of the level request.
                    hideLoading();
                    if("0".equalsIgnoreCase(resultCode)) {
                        if(null != result && result instanceof GetUserLevelInfoRsp) {
                            userLevelInfo = (GetUserLevelInfoRsp) result;
                            // An already-upgraded account gets a confirm dialog. Otherwise
                            // needPwdInput "0" removes the password step: the text is cleared, the
                            // row hidden and the flags set as if the password were filled.
                            if("1".equals(userLevelInfo.userLevel)) {
                                if (null != activity) {
                                    LoginHelper.showConfirmDialog(activity,
                                            0, com.obletec.web.R.string.relation_upgraded,
                                            0, new BindFinishClickListener(this),
                                            new BindDialogDismissListener(this));
                                }
                            } else if (null != userLevelInfo && "0".equals(userLevelInfo.needPwdInput)) {
                                needPassword = false;
                                skipPassword = true;
                                passwordFilled = true;
                                if (null != passwordView) {
                                    passwordView.setText("");
                                }
                                if (null != mainView) {
                                    mainView.findViewById(com.renvilia.reader.ui.R.id.relation_account_pwd_layout).setVisibility(View.GONE);
                                }

                                try {
                                    // Submit is re-enabled here when the phone and code fields
                                    // both already have text.
                                    if (null != verifyCodeEdit && null != phoneEdit && null != submitButton) {
                                        if (!TextUtils.isEmpty(verifyCodeEdit.getText().toString().trim()) &&
                                                !TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                                            // enable button
                                            submitButton.setEnabled(true);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    break;
                }

                case 151:       // 绑定升级
                {
                    // A bind counts as done only when the code is "0" and mIsSuccess is "1". Then
                    // the phone number and level "1" are saved, any pending login task from
                    // ReLoginHelper runs, and the success dialog is shown with the same kind of
                    // listener in both slots.
                    if("0".equalsIgnoreCase(resultCode)) {
                        if(null != result && result instanceof RelationAccountBindRsp) {
                            bindResult = (RelationAccountBindRsp) result;
                        }
                        if (null != bindResult && "1".equals(bindResult.mIsSuccess)) {
                            UserAccount.setBindMobile(phoneNumber);
                            UserAccount.setUserLevel("1");
                            LoginTask execute = ReLoginHelper.getLoginTask();
                            if (execute != null)
                                execute.execute();
                            LoginHelper.showConfirmDialog(this,
                                        com.obletec.web.R.string.relation_upgrade_success,
                                        com.obletec.web.R.string.relation_use_phone_num_login,
                                        com.obletec.web.R.string.share_dialog_button, new BindUpgradeSuccessClickListener(this),
                                        new BindUpgradeSuccessClickListener(this));
                        } else {
                            // not sucess toast
                            ToastUtils.showToast(this,
                                        getString(com.obletec.web.R.string.relation_account_fail),
                                        1);
                        }

                    } else {
                        // "4107" opens the phone-login dialog and "4121" the cannot-bind dialog.
                        // Every other code shows the AppConfig text in a message dialog.
                        if ("4107".equals(resultCode)) {
                            showPhoneLoginDialog();
                        } else if ("4121".equals(resultCode)) {
                            // BindDialogDismissListener and BindFinishClickListener sit in the
                            // opposite slots from the already-upgraded dialog.
                            LoginHelper.showConfirmDialog(activity,
                                        0, com.obletec.web.R.string.migu_account_can_not_bind, 0, new BindDialogDismissListener(this),
                                    new BindFinishClickListener(this));
                        } else {
                            // Shows the configured text for the code in a single-button message
                            // dialog; this is skipped when the screen reference is gone.
                            if (null != activity) {
                                String errMsg = AppConfig .getMessage(resultCode);
                                LoginHelper.showMessageDialog(activity, "",
                                            errMsg,
                                            activity.getResources().getString(com.obletec.web.R.string.share_dialog_button));
                            }
                        }
                    }
                    break;
                }
            }
        }
        return;
    }


	/**
	 * Handles results that arrive as Messages: what is the action and arg1 the code, turned into a
	 * string, so an arg1 of -1 becomes "-1" and takes the error-dialog branch. It returns true
	 * when a response is dropped, when the error dialog branch runs, and for any code without a
	 * shared rule. It returns false after the guards and after the "-2" and "9009" branches.
	 */
	public final boolean handleMessage(Message msg) {
        if (null == activity || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && (activity.isFinishing() || activity.isDestroyed()))
                || (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isFinishing())) {
            return false;
        }
        if (null == msg) {
            return false;
        }
        // String.valueOf on an int always gives text, for example 9009 gives "9009".
        final String resultCode = String.valueOf(msg.arg1);
        final int action = msg.what;
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Same one-shot drop as in handleResponse: action 0 or a pending ignore is consumed here.
        if (action == 0 || ignoreResponses) {
            ignoreResponses = false;
            return true;
        }

        if (null == resultCode) {
            ToastUtils.showToast(this,
            getResources().getString(com.obletec.web.R.string.network_error_hint),
                    1);
            finish();
        } else if (null != resultCode
                && (resultCode.equalsIgnoreCase("-1")
                        || resultCode.equalsIgnoreCase("7071"))) {
            if (!ErrorDialogManager.dismissDialogs(null)) {
                ErrorDialogManager dialogHelper = new ErrorDialogManager( this);
                // BindResendCallbackAlt keeps the action number for the repeat, like
                // BindResendCallback does in handleResponse.
                dialogHelper.handleErrorStatus(resultCode, new BindResendCallbackAlt(this, action));
            }
            return true;
        } else if (null != resultCode && resultCode.equals("-2")) {
            ToastUtils.showMessage(this,
                    AppConfig.getMessage(resultCode));
            finish();
        } else if (null != resultCode  &&  "9009".equals(resultCode)) {

            ReLoginHelper.startReLogin(this, reLoginTask);
        } else {
            // Codes outside the shared rules get no per-action handling here and are reported as
            // handled.
            return true;
        }
        return false;
    }

    /**
     * Offers phone-number login; the message is the scene's noticeResId when one was set and the
     * subscribe notice otherwise. The two buttons get BindLoginClickListener and
     * BindCancelClickListener.
     */
    private void showPhoneLoginDialog() {
        LoginHelper.showTwoButtonDialog(this, com.obletec.web.R.string.phone_number_logined,
                    noticeResId > 0 ? noticeResId : com.obletec.web.R.string.subscribe_dialog_notice,
                com.obletec.web.R.string.relation_account_phone_number_login,
                0, new BindLoginClickListener(this), new BindCancelClickListener(this));
    }

    /**
     * Does nothing once the screen reference is cleared; otherwise a non-empty event id is sent to
     * EventTracker.
     */
    final void trackClick(String eventId) {
        if (null == activity) {
            return;
        }
        String act = null;
        String detail = null;
        if (!TextUtils.isEmpty(act) && !TextUtils.isEmpty(detail)) {
            ErrorReporter.getInstance().report(new TrackEvent("Service", null), null);
        }
        if (!TextUtils.isEmpty(eventId)) {
            EventTracker.onEvent(activity, eventId);
        }
    }
}
