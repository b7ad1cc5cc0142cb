package com.cmcc.migusso.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cmcc.migusso.sdk.auth.MiguAuthApi;
import com.cmcc.migusso.sdk.auth.MiguAuthFactory;
import com.cmcc.migusso.ssoutil.EncUtil;

import java.lang.ref.WeakReference;

import app.pay.internal.ConfirmDialog;
import app.pay.internal.MessageDialog2;
import app.pay.internal.PrivacyDialog;
import app.pay.internal.RegisterPhoneDialogListener;
import app.pay.internal.RegisterPhoneExistsCallback;
import app.pay.internal.RegisterPhoneTokenListener;
import app.pay.internal.ResultJsonBuilder;
import app.pay.internal.SmsLimitDialog;

/**
 * Registration, first step: the user agrees to the user protocol and privacy terms, types a phone
 * number, and an SMS code is sent to it (business type 1); RegisterValidActivity takes the code.
 * A number already registered may go back to the login page with it (result 37).
 */
public class RegisterPhoneActivity extends AbstractInputPhoneActivity {
    private static final int REQUEST_VALID = 56;

    private MiguAuthApi authApi;
    private RegisterPhoneHandler handler;
    private PrivacyDialog dialog;
    private String phoneNumber;

    @Override
    protected final String getTitleBarText() {
        return "注册";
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
        handler = new RegisterPhoneHandler(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = new PrivacyDialog(this, new RegisterPhoneDialogListener(this));
        dialog.show();
    }

    @Override
    public final void onNextClick() {
        phoneNumber = phoneEditText.getText().toString().trim();
        if (!EncUtil.isRightPhoneNum(phoneNumber)) {
            showInputError("请输入正确的手机号码");
            return;
        }
        nextButton.startLoading();
        authApi.getSmsCode(appId, accountName, phoneNumber, "1", new RegisterPhoneTokenListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VALID && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    public static Handler getHandler(RegisterPhoneActivity activity) {
        return activity.handler;
    }

    public static PrivacyDialog getDialog(RegisterPhoneActivity activity) {
        return activity.dialog;
    }

    public static String getPhoneNumber(RegisterPhoneActivity activity) {
        return activity.phoneNumber;
    }

    /** The text shown for a failed code request; null leaves the server's text. */
    public static String getErrorMessage(int resultCode) {
        switch (resultCode) {
            case 103106:
                return "请输入正确的手机号码";
            case 103142:
            case 103265:
                return "该手机号码已注册，是否直接登录？";
            default:
                return null;
        }
    }

    /** 17 the code was sent (obj its length), 18 it was not (arg1 the result code). */
    public static final class RegisterPhoneHandler extends Handler {
        private final WeakReference<Context> activityRef;

        RegisterPhoneHandler(Context activity) {
            activityRef = new WeakReference<Context>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            RegisterPhoneActivity activity = (RegisterPhoneActivity) activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            activity.nextButton.stopLoading();
            String text = msg.obj == null ? "" : msg.obj.toString();
            switch (msg.what) {
                case 17:
                    Intent intent = new Intent(activity, RegisterValidActivity.class);
                    intent.putExtra("INPUT_PHONENUMBER", activity.phoneNumber);
                    intent.putExtra("validcode_length", ((Integer) msg.obj).intValue());
                    activity.startActivityForResult(intent, REQUEST_VALID);
                    break;
                case 18:
                    if (msg.arg1 == 103142 || msg.arg1 == 103265) {
                        new ConfirmDialog(activity, text, "去登录", new RegisterPhoneExistsCallback(activity)).show();
                    } else if (msg.arg1 == 103510 || msg.arg1 == 103511) {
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
