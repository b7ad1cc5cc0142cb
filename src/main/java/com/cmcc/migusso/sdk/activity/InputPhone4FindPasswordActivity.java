package com.cmcc.migusso.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.cmcc.migusso.sdk.auth.MiguAuthApi;
import com.cmcc.migusso.sdk.auth.MiguAuthFactory;
import com.cmcc.migusso.ssoutil.EncUtil;
import com.cmcc.util.LogUtil;

import java.lang.ref.WeakReference;

import app.pay.internal.ConfirmDialog;
import app.pay.internal.InputPhoneFindCallback;
import app.pay.internal.InputPhoneSmsListener;
import app.pay.internal.MessageDialog2;
import app.pay.internal.ResultJsonBuilder;
import app.pay.internal.SmsLimitDialog;

/**
 * First step of finding a password: the user types the phone number of the account, an SMS code is
 * requested for it (business type 2), and ValidCode4FindPasswordActivity takes the code. An
 * unregistered number offers to register it instead (result 38 with INPUT_PHONENUMBER).
 */
public class InputPhone4FindPasswordActivity extends AbstractInputPhoneActivity {
    /** Request code of the code page; its RESULT_OK (password reset) closes this page too. */
    private static final int REQUEST_VALID_CODE = 60;

    private MiguAuthApi authApi;
    private FindPasswordHandler handler;
    private String phoneNumber;
    private int validCodeLength = 6;

    @Override
    protected final String getTitleBarText() {
        return "找回密码";
    }

    @Override
    protected final String getHeadline() {
        return "请输入您的手机号码";
    }

    @Override
    protected final void initData() {
        appId = ResultJsonBuilder.getInstance().appId;
        accountName = ResultJsonBuilder.getInstance().accountName;
        authApi = MiguAuthFactory.createMiguApi(this);
        handler = new FindPasswordHandler(this);
    }

    @Override
    protected void onPostCreate(android.os.Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        String number = getIntent().getStringExtra("INPUT_PHONENUMBER");
        if (EncUtil.isRightPhoneNum(number)) {
            phoneEditText.setText(number);
            phoneEditText.setSelection(number.length());
        }
    }

    @Override
    public final void onNextClick() {
        phoneNumber = phoneEditText.getText().toString().trim();
        if (!EncUtil.isRightPhoneNum(phoneNumber)) {
            showInputError("请输入正确的手机号码");
            return;
        }
        if (authApi == null) {
            LogUtil.warn("InputPhone4FindPasswordActivity", "authApi is null");
            return;
        }
        nextButton.startLoading();
        authApi.getSmsCode(appId, accountName, phoneNumber, "2", new InputPhoneSmsListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VALID_CODE && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /** The text shown for a failed code request; null leaves the server's text. */
    public static String getErrorText(int resultCode) {
        switch (resultCode) {
            case 103103:
                return "该手机号码未注册，是否立即注册？";
            case 103106:
                return "请输入正确的手机号码";
            default:
                return null;
        }
    }

    /** The phone number the code was asked for. */
    public static String getPhoneNumber(InputPhone4FindPasswordActivity activity) {
        return activity.phoneNumber;
    }

    /** Keeps the length of the code that was sent. */
    public static void setValidCodeLength(InputPhone4FindPasswordActivity activity, int length) {
        activity.validCodeLength = length > 0 ? length : 6;
    }

    /** The page's handler (null until initData ran). */
    public static Handler getHandler(InputPhone4FindPasswordActivity activity) {
        return activity.handler;
    }

    /** 17: the code was sent, 19: it was not (arg1 the result code, obj the text). */
    public static final class FindPasswordHandler extends Handler {
        private final WeakReference<Context> activityRef;

        FindPasswordHandler(Context activity) {
            activityRef = new WeakReference<Context>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            InputPhone4FindPasswordActivity activity = (InputPhone4FindPasswordActivity) activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            activity.nextButton.stopLoading();
            switch (msg.what) {
                case 17:
                    Intent intent = new Intent(activity, ValidCode4FindPasswordActivity.class);
                    intent.putExtra("INPUT_PHONENUMBER", activity.phoneNumber);
                    intent.putExtra("validcode_length", activity.validCodeLength);
                    activity.startActivityForResult(intent, REQUEST_VALID_CODE);
                    break;
                case 19:
                    String text = msg.obj == null ? "" : msg.obj.toString();
                    switch (msg.arg1) {
                        case 103103:
                            new ConfirmDialog(activity, text, "确定",
                                    new InputPhoneFindCallback(activity, activity)).show();
                            break;
                        case 103510:
                        case 103511:
                            new SmsLimitDialog(activity, text).show();
                            break;
                        default:
                            new MessageDialog2(activity, text).show();
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
