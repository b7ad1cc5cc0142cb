package com.cmcc.migusso.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cmcc.migusso.sdk.view.TimerTextView;
import com.cmcc.migusso.sdk.view.TitleBar;
import com.cmcc.migusso.ssoutil.EncUtil;
import com.cmcc.migusso.ssoutil.HistoryInfoUtils;
import com.cmcc.util.ResourceUtil;

import app.pay.internal.ConfirmDialog;
import app.pay.internal.MessageDialog2;
import app.pay.internal.ResultJsonBuilder;
import app.pay.internal.SmsLimitDialog;
import app.pay.internal.SmsLoginFinishCallback;
import app.pay.internal.SmsLoginPasswordCallback;
import app.pay.internal.SmsLoginPresenter;
import app.pay.internal.SmsLoginSetPasswordCallback;
import app.pay.internal.SmsLoginView;
import app.pay.internal.TimedLoadingDialog;

/**
 * Sign-in with an SMS code: the phone number (INPUT_PHONENUMBER, or typed here), the code sent to
 * it (by SmsLoginPhoneActivity when validcode_length is given, else by the code button) and a
 * voice code when the SMS is slow. SmsLoginPresenter does the requests; a new phone account is
 * offered to set a password, an old one to change it.
 */
public class SmsLoginActivity extends AbstractSsoBaseActivity implements SmsLoginView {
    private SmsLoginPresenter presenter;
    private TitleBar titleBar;
    private EditText phoneEdit;
    private EditText codeEdit;
    private TimerTextView getCodeView;
    private View voiceContainer;
    private TextView voiceView;
    private Button loginButton;
    private String phoneNumber;

    @Override
    protected final void initData() {
        appId = ResultJsonBuilder.getInstance().appId;
        accountName = ResultJsonBuilder.getInstance().accountName;
        phoneNumber = getIntent().getStringExtra("INPUT_PHONENUMBER");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "sso_activity_smslogin"));
        titleBar = (TitleBar) findViewById(ResourceUtil.getId(this, "sso_smslogin_title_bar"));
        phoneEdit = (EditText) findViewById(ResourceUtil.getId(this, "sso_smslogin_username_edt"));
        codeEdit = (EditText) findViewById(ResourceUtil.getId(this, "sso_smslogin_smscode_edt"));
        getCodeView = (TimerTextView) findViewById(ResourceUtil.getId(this, "sso_smsmlogin_getsms_btn"));
        voiceContainer = findViewById(ResourceUtil.getId(this, "sso_smslogin_voice_container"));
        voiceView = (TextView) findViewById(ResourceUtil.getId(this, "sso_smslogin_voice_valid"));
        loginButton = (Button) findViewById(ResourceUtil.getId(this, "sso_smsmlogin_login_btn"));

        getCodeView.configure("获取验证码", "%d秒后重新获取", "重新获取");
        presenter = new SmsLoginPresenter(this, this, false);

        int codeLength = getIntent().getIntExtra("validcode_length", 0);
        if (EncUtil.isRightPhoneNum(phoneNumber)) {
            phoneEdit.setText(phoneNumber);
        }
        if (codeLength > 0) {
            onValidCodeLength(codeLength);
            // The code went out from the page before: only the countdown is left to run.
            getCodeView.setClickable(false);
            presenter.startCountdown();
        }

        titleBar.setBackClickListener(this);
        getCodeView.setOnClickListener(this);
        voiceView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                loginButton.setEnabled(EncUtil.isRightPhoneNum(phoneEdit.getText().toString().trim())
                        && !TextUtils.isEmpty(codeEdit.getText()));
            }
        };
        phoneEdit.addTextChangedListener(watcher);
        codeEdit.addTextChangedListener(watcher);
    }

    @Override
    public void onClick(View view) {
        if (view == titleBar.backButton) {
            finish();
            return;
        }
        phoneNumber = phoneEdit.getText().toString().trim();
        if (!EncUtil.isRightPhoneNum(phoneNumber)) {
            showInputError("请输入正确的手机号码");
            return;
        }
        if (view == getCodeView) {
            getCodeView.setClickable(false);
            presenter.requestSmsCode();
        } else if (view == voiceView) {
            voiceView.setEnabled(false);
            presenter.requestVoiceCode();
        } else if (view == loginButton) {
            showLoading();
            presenter.loginByCondition(codeEdit.getText().toString().trim());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 54) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        presenter.stopCountdown();
        super.onDestroy();
    }

    /** The phone number signed in with. */
    public static String getPhoneNumber(SmsLoginActivity activity) {
        return activity.phoneNumber;
    }

    private void loginDone() {
        dismissLoading();
        HistoryInfoUtils.insertUser(this, phoneNumber);
    }

    @Override
    public void onAccountLoginSuccess(String resultString) {
        loginDone();
        new ConfirmDialog(this, resultString, "修改密码", new SmsLoginPasswordCallback(this)).show();
    }

    @Override
    public void onPhoneLoginSuccess(String resultString) {
        loginDone();
        new ConfirmDialog(this, resultString, "设置密码", new SmsLoginSetPasswordCallback(this)).show();
    }

    @Override
    public void onLoginComplete() {
        loginDone();
        new TimedLoadingDialog(this, "登录成功", new SmsLoginFinishCallback(this)).show();
    }

    @Override
    public void onLoginError(int resultCode, String errorString) {
        dismissLoading();
        new MessageDialog2(this, errorString).show();
    }

    @Override
    public void onSmsCodeError(int resultCode, String errorString) {
        getCodeView.showIdleText();
        if (resultCode == 103510 || resultCode == 103511) {
            new SmsLimitDialog(this, errorString).show();
        } else {
            new MessageDialog2(this, errorString).show();
        }
    }

    @Override
    public void onCountdownTick(int remaining) {
        getCodeView.setText(remaining + "秒后重新获取");
    }

    @Override
    public void onCountdownFinish() {
        getCodeView.showIdleText();
    }

    @Override
    public boolean shouldShowVoiceButton() {
        return voiceContainer.getVisibility() != View.VISIBLE;
    }

    @Override
    public void showVoiceButton() {
        voiceContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onVoiceCountdownTick(int remaining) {
        voiceView.setText(remaining + "秒后可重新获取语音验证码");
    }

    @Override
    public void onVoiceCountdownFinish() {
        voiceView.setEnabled(true);
        voiceView.setText("收不到短信？使用语音验证码");
    }

    @Override
    public void onVoiceCodeError(int resultCode, String errorString) {
        voiceView.setEnabled(true);
        if (resultCode == 103510 || resultCode == 103511) {
            new SmsLimitDialog(this, errorString).show();
        } else {
            new MessageDialog2(this, errorString).show();
        }
    }

    @Override
    public void onValidCodeLength(int validCodeLength) {
        codeEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(validCodeLength)});
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public String getAppKey() {
        return accountName;
    }

    @Override
    public String getPhone() {
        return phoneNumber;
    }
}
