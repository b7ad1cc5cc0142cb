package com.cmcc.migusso.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cmcc.migusso.sdk.auth.MiguAuthApi;
import com.cmcc.migusso.sdk.auth.MiguAuthFactory;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import app.pay.internal.FindPwdSendListener;
import app.pay.internal.FindPwdVerifyListener;
import app.pay.internal.MessageDialog2;
import app.pay.internal.ResultJsonBuilder;
import app.pay.internal.SmsLimitDialog;

import org.json.JSONObject;

/**
 * Second step of finding a password: the SMS code sent to the number is typed in and checked
 * (business type 2); a right code opens SetPassword4FindPasswordActivity. The right link asks for
 * a new code once the 60 second countdown is over.
 */
public class ValidCode4FindPasswordActivity extends AbstractBaseValidCodeActivity {
    private static final int REQUEST_SET_PASSWORD = 61;
    private static final int COUNTDOWN_SECONDS = 60;

    private MiguAuthApi authApi;
    private ValidCodeHandler handler;
    private Timer timer;
    private String phoneNumber;
    private String validCode;
    private int validCodeLength;
    private int secondsLeft = COUNTDOWN_SECONDS;

    @Override
    protected final void initData() {
        appId = ResultJsonBuilder.getInstance().appId;
        accountName = ResultJsonBuilder.getInstance().accountName;
        authApi = MiguAuthFactory.createMiguApi(this);
        handler = new ValidCodeHandler(this);
        Intent intent = getIntent();
        phoneNumber = intent.getStringExtra("INPUT_PHONENUMBER");
        validCodeLength = intent.getIntExtra("validcode_length", 6);
    }

    @Override
    protected void onPostCreate(android.os.Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The code was sent by the page before; the countdown runs from here.
        startCountdown();
    }

    @Override
    protected final String getTitleBarText() {
        return "找回密码";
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
        authApi.checkValidCode(appId, accountName, code, phoneNumber, "2", new FindPwdVerifyListener(this));
    }

    @Override
    public final void onLeftLinkClick() {
    }

    @Override
    public final void onRightLinkClick() {
        if (secondsLeft > 0 && timer != null) {
            return;
        }
        rightLinkView.setEnabled(false);
        authApi.getSmsCode(appId, accountName, phoneNumber, "2", new FindPwdSendListener(this));
    }

    private void startCountdown() {
        cancelTimer();
        timer = new Timer(true);
        timer.schedule(new FindPwdCountdownTask(this), 0, 1000);
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void dismissProgress() {
        dismissLoading();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SET_PASSWORD && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        cancelTimer();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    public static Handler getHandler(ValidCode4FindPasswordActivity activity) {
        return activity.handler;
    }

    /** The text shown for a failed code request; null leaves the server's text. */
    public static String getErrorString(int resultCode) {
        switch (resultCode) {
            case 103103:
                return "手机号码未注册";
            case 103106:
                return "请输入正确的手机号码";
            default:
                return null;
        }
    }

    /** A new code was sent: the countdown runs on the given timer. */
    public static void setTimer(ValidCode4FindPasswordActivity activity, Timer timer) {
        activity.cancelTimer();
        activity.secondsLeft = COUNTDOWN_SECONDS;
        activity.timer = timer;
    }

    public static Timer getTimer(ValidCode4FindPasswordActivity activity) {
        return activity.timer;
    }

    /** The answer to the code check: a right code goes on to the new password. */
    public static void handleResult(ValidCode4FindPasswordActivity activity, JSONObject result) {
        int resultCode = result == null ? -1 : result.optInt("resultCode", -1);
        Message msg = Message.obtain();
        if (resultCode == 102000) {
            msg.what = 20;
        } else {
            msg.what = 21;
            msg.arg1 = resultCode;
            msg.obj = result == null ? "验证码校验失败" : result.optString("resultString");
        }
        activity.handler.sendMessage(msg);
    }

    /** One tick a second of the resend countdown (what 17), posted to the page's handler. */
    public static final class FindPwdCountdownTask extends TimerTask {
        private final WeakReference<Context> activityRef;

        public FindPwdCountdownTask(Context activity) {
            activityRef = new WeakReference<Context>(activity);
        }

        @Override
        public final void run() {
            ValidCode4FindPasswordActivity activity = (ValidCode4FindPasswordActivity) activityRef.get();
            if (activity == null || activity.handler == null) {
                cancel();
                return;
            }
            activity.handler.sendEmptyMessage(17);
        }
    }

    /** 17 countdown tick, 19 code request failed, 20 code right, 21 code wrong. */
    public static final class ValidCodeHandler extends Handler {
        private final WeakReference<Context> activityRef;

        ValidCodeHandler(Context activity) {
            activityRef = new WeakReference<Context>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            ValidCode4FindPasswordActivity activity = (ValidCode4FindPasswordActivity) activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 17:
                    activity.secondsLeft--;
                    if (activity.secondsLeft > 0) {
                        activity.rightLinkView.setEnabled(false);
                        activity.rightLinkView.setText(activity.secondsLeft + "秒后重新获取");
                    } else {
                        activity.cancelTimer();
                        activity.rightLinkView.setEnabled(true);
                        activity.rightLinkView.setText(activity.getRightLinkText());
                    }
                    break;
                case 19:
                    activity.rightLinkView.setEnabled(true);
                    String text = msg.obj == null ? "" : msg.obj.toString();
                    if (msg.arg1 == 103510 || msg.arg1 == 103511) {
                        new SmsLimitDialog(activity, text).show();
                    } else if (!TextUtils.isEmpty(text)) {
                        new MessageDialog2(activity, text).show();
                    }
                    break;
                case 20:
                    Intent intent = new Intent(activity, SetPassword4FindPasswordActivity.class);
                    intent.putExtra("INPUT_PHONENUMBER", activity.phoneNumber);
                    intent.putExtra("validcode", activity.validCode);
                    activity.startActivityForResult(intent, REQUEST_SET_PASSWORD);
                    break;
                case 21:
                    activity.validCodeView.clearCodes();
                    activity.showMessage(msg.obj == null ? "" : msg.obj.toString());
                    break;
                default:
                    break;
            }
        }
    }
}
