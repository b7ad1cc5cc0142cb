package com.cmcc.migusso.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cmcc.migusso.sdk.auth.MiguAuthApi;
import com.cmcc.migusso.sdk.auth.MiguAuthFactory;

import java.lang.ref.WeakReference;

import app.pay.internal.MessageDialog2;
import app.pay.internal.RegisterValidSmsListener;
import app.pay.internal.RegisterValidTokenListener;
import app.pay.internal.ResultJsonBuilder;
import app.pay.internal.SmsLimitDialog;

/**
 * Registration, second step: the SMS code sent to the number is checked (business type 1); a
 * right code opens RegisterActivity, where the password is set. The right link sends a new code
 * once the 60 second countdown is over.
 */
public class RegisterValidActivity extends AbstractBaseValidCodeActivity {
    private static final int REQUEST_REGISTER = 57;
    private static final int COUNTDOWN_SECONDS = 60;

    private MiguAuthApi authApi;
    private RegisterValidHandler handler;
    private String phoneNumber;
    private String validCode;
    private int validCodeLength;
    private int secondsLeft;

    @Override
    protected final void initData() {
        appId = ResultJsonBuilder.getInstance().appId;
        accountName = ResultJsonBuilder.getInstance().accountName;
        authApi = MiguAuthFactory.createMiguApi(this);
        handler = new RegisterValidHandler(this);
        phoneNumber = getIntent().getStringExtra("INPUT_PHONENUMBER");
        validCodeLength = getIntent().getIntExtra("validcode_length", 6);
        if (validCodeLength <= 0) {
            validCodeLength = 6;
        }
    }

    @Override
    protected void onPostCreate(android.os.Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        onSmsValidated(this);
    }

    @Override
    protected final String getTitleBarText() {
        return "注册";
    }

    @Override
    protected final String getHeadline() {
        return "请输入验证码";
    }

    @Override
    protected final String getSubtitle() {
        return "验证码已发送至 " + (phoneNumber == null ? "" : phoneNumber);
    }

    @Override
    protected final int getValidCodeLength() {
        return validCodeLength;
    }

    @Override
    protected final String getLeftLinkText() {
        return null;
    }

    @Override
    protected final String getRightLinkText() {
        return "重新获取验证码";
    }

    @Override
    public final void onValidCodeChanged(String code) {
        if (code == null || code.length() < validCodeLength) {
            return;
        }
        validCode = code;
        showLoading();
        authApi.checkValidCode(appId, accountName, code, phoneNumber, "1", new RegisterValidTokenListener(this));
    }

    @Override
    public final void onLeftLinkClick() {
    }

    @Override
    public final void onRightLinkClick() {
        if (secondsLeft > 0) {
            return;
        }
        rightLinkView.setEnabled(false);
        authApi.getSmsCode(appId, accountName, phoneNumber, "1", new RegisterValidSmsListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_REGISTER && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    public static Handler getHandler(RegisterValidActivity activity) {
        return activity.handler;
    }

    /** A code was sent: the resend link counts down from 60 seconds. */
    public static void onSmsValidated(RegisterValidActivity activity) {
        activity.secondsLeft = COUNTDOWN_SECONDS;
        activity.handler.removeMessages(33);
        activity.handler.sendEmptyMessage(33);
    }

    /** 17 right code, 18 wrong code, 33 countdown tick, 35 code not sent. */
    public static final class RegisterValidHandler extends Handler {
        private final WeakReference<Context> activityRef;

        RegisterValidHandler(Context activity) {
            activityRef = new WeakReference<Context>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            RegisterValidActivity activity = (RegisterValidActivity) activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            String text = msg.obj == null ? "" : msg.obj.toString();
            switch (msg.what) {
                case 17:
                    activity.dismissLoading();
                    Intent intent = new Intent(activity, RegisterActivity.class);
                    intent.putExtra("INPUT_PHONENUMBER", activity.phoneNumber);
                    intent.putExtra("validcode", activity.validCode);
                    activity.startActivityForResult(intent, REQUEST_REGISTER);
                    break;
                case 18:
                    activity.dismissLoading();
                    activity.validCodeView.clearCodes();
                    if (!TextUtils.isEmpty(text)) {
                        new MessageDialog2(activity, text).show();
                    }
                    break;
                case 33:
                    if (activity.secondsLeft > 0) {
                        activity.rightLinkView.setEnabled(false);
                        activity.rightLinkView.setText(activity.secondsLeft + "秒后重新获取");
                        activity.secondsLeft--;
                        sendEmptyMessageDelayed(33, 1000);
                    } else {
                        activity.rightLinkView.setEnabled(true);
                        activity.rightLinkView.setText(activity.getRightLinkText());
                    }
                    break;
                case 35:
                    activity.rightLinkView.setEnabled(true);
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
