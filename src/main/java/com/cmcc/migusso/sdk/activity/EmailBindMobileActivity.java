package com.cmcc.migusso.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cmcc.migusso.sdk.auth.MiguAuthApi;
import com.cmcc.migusso.sdk.auth.MiguAuthFactory;
import com.cmcc.migusso.sdk.common.JSONCallBack;
import com.cmcc.migusso.sdk.view.TitleBar;
import com.cmcc.migusso.ssoutil.EncUtil;
import com.cmcc.util.ResourceUtil;

import java.lang.ref.WeakReference;

import app.pay.internal.EmailBindClickListener;
import app.pay.internal.EmailBindMobileSmsListener;
import app.pay.internal.EmailBindMobileTextWatcher;
import app.pay.internal.EmailBindMobileUserInfoListener;
import app.pay.internal.MessageDialog2;
import app.pay.internal.ResultJsonBuilder;
import app.pay.internal.SmsLimitDialog;

import org.json.JSONObject;

/**
 * Binds a phone number to an e-mail account (MiguAuthApi.bindPhone4EmailAccount: "username",
 * "bindType", "tips"). The account is looked up first; the number then gets an SMS code (business
 * type 6) and EmailBindPhoneActivty takes it. The outcome goes to the app's callback.
 */
public class EmailBindMobileActivity extends AbstractSsoBaseActivity {
    private static final int REQUEST_BIND_PHONE = 100;

    private MiguAuthApi authApi;
    private EmailBindHandler handler;
    private JSONCallBack callBack;
    private String userName;
    private String tips;
    private boolean needLogin;
    /** From the account's info: whether it has a password, and its passport type. */
    private String setPassword;
    private String passportType;
    private String phoneNumber;
    private int validCodeLength = 6;

    private TitleBar titleBar;
    private EditText phoneEdit;
    private Button nextButton;
    private TextView skipView;

    @Override
    protected final void initData() {
        appId = ResultJsonBuilder.getInstance().appId;
        accountName = ResultJsonBuilder.getInstance().accountName;
        callBack = ResultJsonBuilder.getInstance().secondJsonCallBack;
        authApi = MiguAuthFactory.createMiguApi(this);
        handler = new EmailBindHandler(this);
        Intent intent = getIntent();
        userName = intent.getStringExtra("username");
        tips = intent.getStringExtra("tips");
        needLogin = intent.getBooleanExtra("needLogin", false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "sso_activity_email_bind_mobile"));
        titleBar = (TitleBar) findViewById(ResourceUtil.getId(this, "sso_bind_phone_title_bar"));
        TextView instructionView = (TextView) findViewById(ResourceUtil.getId(this, "sso_bind_phone_instruction_tv"));
        phoneEdit = (EditText) findViewById(ResourceUtil.getId(this, "sso_bind_phone_usernameEt"));
        nextButton = (Button) findViewById(ResourceUtil.getId(this, "sso_next_step_Bt"));
        skipView = (TextView) findViewById(ResourceUtil.getId(this, "sso_email_bind_phone_skip_tv"));
        if (!TextUtils.isEmpty(tips)) {
            instructionView.setText(tips);
        }
        nextButton.setEnabled(false);
        titleBar.setBackClickListener(this);
        skipView.setOnClickListener(this);
        phoneEdit.addTextChangedListener(new EmailBindMobileTextWatcher(this));
        nextButton.setOnClickListener(new EmailBindClickListener(this));

        showLoading();
        authApi.queryUserInfo(appId, accountName, userName, new EmailBindMobileUserInfoListener(this));
    }

    @Override
    public void onClick(View view) {
        finishWith(null);
    }

    @Override
    public void onBackPressed() {
        finishWith(null);
    }

    /** Tells the app how the bind ended (no result: the user left), then closes. */
    private void finishWith(JSONObject result) {
        if (callBack != null) {
            if (result == null) {
                result = new JSONObject();
                try {
                    result.put("resultCode", 102121);
                    result.put("resultString", "用户取消绑定");
                } catch (Exception e) {
                    // a fixed result that always builds
                }
            }
            callBack.callback(result);
            callBack = null;
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_BIND_PHONE) {
            if (resultCode == Activity.RESULT_OK) {
                JSONObject result = new JSONObject();
                try {
                    result.put("resultCode", 102000);
                    result.put("msisdn", phoneNumber);
                } catch (Exception e) {
                    // a fixed result that always builds
                }
                finishWith(result);
            } else if (resultCode == 1) {
                finishWith(null);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /** The phone field. */
    public static EditText getPhoneEdit(EmailBindMobileActivity activity) {
        return activity.phoneEdit;
    }

    /** The next button was clicked: the number is checked and a code asked for. */
    public static void requestSmsCode(EmailBindMobileActivity activity) {
        activity.phoneNumber = activity.phoneEdit.getText().toString().trim();
        if (!EncUtil.isRightPhoneNum(activity.phoneNumber)) {
            activity.showInputError("请输入正确的手机号码");
            return;
        }
        activity.showLoading();
        activity.authApi.getSmsCode(activity.appId, activity.accountName, activity.phoneNumber, "6",
                activity.userName, new EmailBindMobileSmsListener(activity));
    }

    /** The next button, enabled at eleven digits. */
    public static Button getNextButton(EmailBindMobileActivity activity) {
        return activity.nextButton;
    }

    public static Handler getHandler(EmailBindMobileActivity activity) {
        return activity.handler;
    }

    public static void setSetPassword(EmailBindMobileActivity activity, String setPassword) {
        activity.setPassword = setPassword;
    }

    public static void setPassportType(EmailBindMobileActivity activity, String passportType) {
        activity.passportType = passportType;
    }

    public static void setValidCodeLength(EmailBindMobileActivity activity, int validCodeLength) {
        activity.validCodeLength = validCodeLength > 0 ? validCodeLength : 6;
    }

    /** The text shown for a failed request. */
    public static String getErrorText(int resultCode, JSONObject result) {
        switch (resultCode) {
            case 103106:
                return "请输入正确的手机号码";
            case 103142:
            case 103265:
                return "该手机号码已注册，请更换号码重试或使用手机号登录。";
            default:
                return result == null ? null : result.optString("resultString");
        }
    }

    /** 32 account read, 33 account not read, 34 code sent, 35 code not sent. */
    public static final class EmailBindHandler extends Handler {
        private final WeakReference<Context> activityRef;

        EmailBindHandler(Context activity) {
            activityRef = new WeakReference<Context>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            EmailBindMobileActivity activity = (EmailBindMobileActivity) activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            String text = msg.obj == null ? "" : msg.obj.toString();
            switch (msg.what) {
                case 32:
                    activity.dismissLoading();
                    break;
                case 33:
                    activity.dismissLoading();
                    new MessageDialog2(activity, text).show();
                    break;
                case 34:
                    Intent intent = new Intent(activity, EmailBindPhoneActivty.class);
                    intent.putExtra("userName", activity.userName);
                    intent.putExtra("msisdn", activity.phoneNumber);
                    intent.putExtra("FLAG_NEED_LOGIN", activity.needLogin);
                    intent.putExtra("setpwd", activity.setPassword);
                    intent.putExtra("passportType", activity.passportType);
                    intent.putExtra("validcode_length", activity.validCodeLength);
                    activity.startActivityForResult(intent, REQUEST_BIND_PHONE);
                    break;
                case 35:
                    if (msg.arg1 == 103510 || msg.arg1 == 103511) {
                        new SmsLimitDialog(activity, text).show();
                    } else {
                        new MessageDialog2(activity, text).show();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
