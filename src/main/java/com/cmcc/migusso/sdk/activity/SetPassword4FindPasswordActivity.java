package com.cmcc.migusso.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;

import com.cmcc.migusso.sdk.auth.MiguAuthApi;
import com.cmcc.migusso.sdk.auth.MiguAuthFactory;
import com.cmcc.migusso.sdk.common.TokenProcess;
import com.cmcc.migusso.ssoutil.EncUtil;
import com.cmcc.migusso.ssoutil.HistoryInfoUtils;

import java.lang.ref.WeakReference;

import app.pay.internal.ConfirmDialog;
import app.pay.internal.FindPasswordLoginListener;
import app.pay.internal.FindPasswordPhoneCallback;
import app.pay.internal.FindPasswordTokenListener;
import app.pay.internal.MessageDialog2;
import app.pay.internal.ResultJsonBuilder;
import app.pay.internal.StyledButton;

import org.json.JSONObject;

/**
 * Last step of finding a password: the new password is set with the checked SMS code, and the user
 * is then signed in with it. A number that turns out not to be registered offers to register it
 * (result 38 with INPUT_PHONENUMBER).
 */
public class SetPassword4FindPasswordActivity extends AbstractPasswordActivity {
    private MiguAuthApi authApi;
    private SetPasswordHandler handler;
    private String phoneNumber;
    private String validCode;
    private String password;
    /** The login account type (MiguAuthApi.setLoginAccoutType) when the sign-in answered. */
    private int loginAccountType;

    @Override
    protected final void initData() {
        appId = ResultJsonBuilder.getInstance().appId;
        accountName = ResultJsonBuilder.getInstance().accountName;
        authApi = MiguAuthFactory.createMiguApi(this);
        handler = new SetPasswordHandler(this);
        Intent intent = getIntent();
        phoneNumber = intent.getStringExtra("INPUT_PHONENUMBER");
        validCode = intent.getStringExtra("validcode");
    }

    @Override
    protected final String getTitleBarText() {
        return "找回密码";
    }

    @Override
    protected final String getHeadline() {
        return "设置新密码";
    }

    @Override
    protected final String getSubtitle() {
        return "密码为6-16位字母、数字或符号";
    }

    @Override
    protected final void setupInput() {
        passwordEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(16)});
        nextButton.setText("完成");
    }

    @Override
    public final void onNextClick() {
        password = getPasswordText();
        if (!EncUtil.isRightPwd(password)) {
            showInputError("密码为6-16位字母、数字或符号");
            return;
        }
        nextButton.startLoading();
        authApi.resetPassword(appId, accountName, phoneNumber, password, validCode,
                new FindPasswordTokenListener(this));
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /** The text shown for a failed reset; null leaves the server's text. */
    public static String getErrorText(int resultCode) {
        switch (resultCode) {
            case 103103:
                return "该手机号码未注册，是否立即注册？";
            case 103109:
                return "验证码错误，请重新获取";
            default:
                return null;
        }
    }

    /** Keeps the login account type at the time the sign-in answered. */
    public static void setLoginAccountType(SetPassword4FindPasswordActivity activity, int loginAccountType) {
        activity.loginAccountType = loginAccountType;
    }

    /**
     * The answer of the sign-in with the new password: the number goes into the sign-in history
     * and the page closes with RESULT_OK; a failed sign-in leaves the user on the login page.
     */
    public static void onLoginResult(SetPassword4FindPasswordActivity activity, JSONObject result) {
        // The app's token process takes the new sign-in, as after the login page.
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
        Message msg = Message.obtain();
        if (result != null && result.optInt("resultCode", -1) == 102000) {
            msg.what = 22;
        } else {
            msg.what = 23;
            msg.obj = result == null ? "登录失败" : result.optString("resultString");
        }
        activity.handler.sendMessage(msg);
    }

    /** The phone number whose password is reset. */
    public static String getPhoneNumber(SetPassword4FindPasswordActivity activity) {
        return activity.phoneNumber;
    }

    public static Handler getHandler(SetPassword4FindPasswordActivity activity) {
        return activity.handler;
    }

    /** The done button, whose loading state follows the requests. */
    public static StyledButton getNextButton(SetPassword4FindPasswordActivity activity) {
        return activity.nextButton;
    }

    /** 20 reset failed, 21 reset done, 22 signed in, 23 sign-in failed. */
    public static final class SetPasswordHandler extends Handler {
        private final WeakReference<Context> activityRef;

        SetPasswordHandler(Context activity) {
            activityRef = new WeakReference<Context>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            SetPassword4FindPasswordActivity activity = (SetPassword4FindPasswordActivity) activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            String text = msg.obj == null ? "" : msg.obj.toString();
            switch (msg.what) {
                case 20:
                    activity.nextButton.stopLoading();
                    if (msg.arg1 == 103103) {
                        new ConfirmDialog(activity, text, "确定",
                                new FindPasswordPhoneCallback(activity, activity)).show();
                    } else if (!TextUtils.isEmpty(text)) {
                        new MessageDialog2(activity, text).show();
                    }
                    break;
                case 21:
                    activity.showMessage("密码重置成功");
                    activity.authApi.getAccessTokenByCondition(activity.appId, activity.accountName, 2,
                            activity.phoneNumber, activity.password, new FindPasswordLoginListener(activity));
                    break;
                case 22:
                    HistoryInfoUtils.insertUser(activity, activity.phoneNumber);
                    Intent data = new Intent();
                    data.putExtra("INPUT_PHONENUMBER", activity.phoneNumber);
                    activity.setResult(RESULT_OK, data);
                    activity.finish();
                    break;
                case 23:
                    activity.showMessage(text);
                    activity.finish();
                    break;
                default:
                    break;
            }
        }
    }
}
