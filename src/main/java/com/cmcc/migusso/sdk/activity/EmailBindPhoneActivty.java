package com.cmcc.migusso.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cmcc.migusso.sdk.auth.MiguAuthApi;
import com.cmcc.migusso.sdk.auth.MiguAuthFactory;
import com.cmcc.migusso.sdk.common.TokenProcess;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import app.pay.internal.EmailBindPhoneAccountListener;
import app.pay.internal.EmailBindPhoneDoneCallback;
import app.pay.internal.EmailBindPhoneEmptyCallback;
import app.pay.internal.EmailBindPhoneErrorCallback;
import app.pay.internal.EmailBindPhoneSmsListener;
import app.pay.internal.EmailBindPhoneSuccessCallback;
import app.pay.internal.EmailBindPhoneTokenListener;
import app.pay.internal.MessageDialog2;
import app.pay.internal.ResultJsonBuilder;
import app.pay.internal.SmsLimitDialog;
import app.pay.internal.TimedLoadingDialog;

import org.json.JSONObject;

/**
 * The SMS code that binds the number ("msisdn") to the account ("userName"). With FLAG_NEED_LOGIN
 * the account is then signed in with its "password". RESULT_OK carries the bound number
 * ("newbindphone"); result 1 tells the page before to close too.
 */
public class EmailBindPhoneActivty extends AbstractBaseValidCodeActivity {
    private static final int COUNTDOWN_SECONDS = 60;

    private MiguAuthApi authApi;
    private BindHandler handler;
    private Timer timer;
    private int secondsLeft = COUNTDOWN_SECONDS;
    private String userName;
    private String phoneNumber;
    private String password;
    private boolean needLogin;
    private int validCodeLength;
    /** Whether the app lets the user cancel a sign-in (MiguAuthApi.setLoginCancelEnable). */
    private boolean loginCancelEnabled;

    @Override
    protected final void initData() {
        appId = ResultJsonBuilder.getInstance().appId;
        accountName = ResultJsonBuilder.getInstance().accountName;
        authApi = MiguAuthFactory.createMiguApi(this);
        handler = new BindHandler(this);
        Intent intent = getIntent();
        userName = intent.getStringExtra("userName");
        phoneNumber = intent.getStringExtra("msisdn");
        password = intent.getStringExtra("password");
        needLogin = intent.getBooleanExtra("FLAG_NEED_LOGIN", false);
        validCodeLength = intent.getIntExtra("validcode_length", 6);
        if (validCodeLength <= 0) {
            validCodeLength = 6;
        }
    }

    @Override
    protected void onPostCreate(android.os.Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        startCountdown(this, new Timer(true));
        timer.schedule(new CountdownTask(this), 0, 1000);
    }

    @Override
    protected final String getTitleBarText() {
        return "绑定手机号码";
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
    public final void onValidCodeChanged(String validCode) {
        if (validCode == null || validCode.length() < validCodeLength) {
            return;
        }
        showLoading();
        authApi.bindNewPhone(appId, accountName, userName, phoneNumber, validCode,
                new EmailBindPhoneTokenListener(this));
    }

    @Override
    public final void onLeftLinkClick() {
    }

    @Override
    public final void onRightLinkClick() {
        if (timer != null) {
            return;
        }
        rightLinkView.setEnabled(false);
        authApi.getSmsCode(appId, accountName, phoneNumber, "6", userName, new EmailBindPhoneSmsListener(this));
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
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

    public static Handler getHandler(EmailBindPhoneActivty activity) {
        return activity.handler;
    }

    /** The bound number. */
    public static String getPhoneNumber(EmailBindPhoneActivty activity) {
        return activity.phoneNumber;
    }

    /** A new code was sent: the countdown runs on the given timer. */
    public static void startCountdown(EmailBindPhoneActivty activity, Timer timer) {
        activity.cancelTimer();
        activity.secondsLeft = COUNTDOWN_SECONDS;
        activity.timer = timer;
    }

    public static Timer getTimer(EmailBindPhoneActivty activity) {
        return activity.timer;
    }

    public static void setLoginCancelEnabled(EmailBindPhoneActivty activity, boolean loginCancelEnabled) {
        activity.loginCancelEnabled = loginCancelEnabled;
    }

    /** The text shown for a failed request. */
    public static String getErrorText(int resultCode, JSONObject result) {
        switch (resultCode) {
            case 103109:
                return "验证码错误，请重新输入";
            case 103142:
            case 103265:
                return "该手机号码已注册，请更换号码重试或使用手机号登录。";
            default:
                return result == null ? null : result.optString("resultString");
        }
    }

    /** The answer to the bind. */
    public static void onBindResult(EmailBindPhoneActivty activity, JSONObject result) {
        Message msg = Message.obtain();
        int resultCode = result == null ? -1 : result.optInt("resultCode", -1);
        if (resultCode == 102000) {
            msg.what = 20;
        } else {
            msg.what = 21;
            msg.arg1 = resultCode;
            msg.obj = result == null ? "绑定手机号码失败" : getErrorText(resultCode, result);
        }
        activity.handler.sendMessage(msg);
    }

    /** The answer to the sign-in after the bind: the app's token process takes it. */
    public static void onLoginResult(EmailBindPhoneActivty activity, JSONObject result) {
        final TokenProcess tokenProcess = ResultJsonBuilder.getInstance().tokenProcess;
        final String token = result == null ? null : result.optString("token", null);
        if (tokenProcess != null && !TextUtils.isEmpty(token)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    tokenProcess.afterLogin(tokenProcess.parseToken(token));
                }
            }).start();
        }
        activity.handler.sendEmptyMessage(22);
    }

    /** One tick a second of the resend countdown (what 17). */
    public static final class CountdownTask extends TimerTask {
        private final WeakReference<Context> activityRef;

        public CountdownTask(Context activity) {
            activityRef = new WeakReference<Context>(activity);
        }

        @Override
        public final void run() {
            EmailBindPhoneActivty activity = (EmailBindPhoneActivty) activityRef.get();
            if (activity == null || activity.handler == null) {
                cancel();
                return;
            }
            activity.handler.sendEmptyMessage(17);
        }
    }

    /** 17 countdown tick, 19 code not sent, 20 bound, 21 not bound, 22 signed in after the bind. */
    public static final class BindHandler extends Handler {
        private final WeakReference<Context> activityRef;

        BindHandler(Context activity) {
            activityRef = new WeakReference<Context>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            EmailBindPhoneActivty activity = (EmailBindPhoneActivty) activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            String text = msg.obj == null ? "" : msg.obj.toString();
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
                    if (msg.arg1 == 103510 || msg.arg1 == 103511) {
                        new SmsLimitDialog(activity, text).show();
                    } else {
                        new MessageDialog2(activity, text).show();
                    }
                    break;
                case 20:
                    if (activity.needLogin && !TextUtils.isEmpty(activity.password)) {
                        activity.authApi.getAccessTokenByCondition(activity.appId, activity.accountName, 2,
                                activity.userName, activity.password, new EmailBindPhoneAccountListener(activity));
                    } else {
                        activity.dismissLoading();
                        new TimedLoadingDialog(activity, "绑定成功",
                                new EmailBindPhoneSuccessCallback(this, activity)).show();
                    }
                    break;
                case 21:
                    activity.dismissLoading();
                    activity.validCodeView.clearCodes();
                    if (msg.arg1 == 103142 || msg.arg1 == 103265) {
                        new MessageDialog2(activity, text, new EmailBindPhoneErrorCallback(this, activity)).show();
                    } else {
                        new MessageDialog2(activity, text, new EmailBindPhoneEmptyCallback(activity)).show();
                    }
                    break;
                case 22:
                    new TimedLoadingDialog(activity, "绑定成功",
                            new EmailBindPhoneDoneCallback(this, activity)).show();
                    break;
                default:
                    break;
            }
        }
    }
}
