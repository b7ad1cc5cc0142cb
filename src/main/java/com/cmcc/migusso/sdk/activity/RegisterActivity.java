package com.cmcc.migusso.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;

import com.cmcc.migusso.sdk.auth.MiguAuthApi;
import com.cmcc.migusso.sdk.auth.MiguAuthFactory;
import com.cmcc.migusso.sdk.common.ICallBack;
import com.cmcc.migusso.sdk.common.TokenProcess;
import com.cmcc.migusso.ssoutil.EncUtil;
import com.cmcc.migusso.ssoutil.HistoryInfoUtils;

import java.lang.ref.WeakReference;

import app.pay.internal.MessageDialog2;
import app.pay.internal.RegisterTokenListener;
import app.pay.internal.RegisterUserInfoListener;
import app.pay.internal.ResultJsonBuilder;
import app.pay.internal.TimedLoadingDialog;

import org.json.JSONObject;

/**
 * Registration, last step: the password of the new account is set with the checked code, the
 * account is made, and the user is signed in with it. The page ends with RESULT_OK.
 */
public class RegisterActivity extends AbstractPasswordActivity {
    private MiguAuthApi authApi;
    private RegisterHandler handler;
    private String phoneNumber;
    private String validCode;
    private String password;

    @Override
    protected final void initData() {
        appId = ResultJsonBuilder.getInstance().appId;
        accountName = ResultJsonBuilder.getInstance().accountName;
        authApi = MiguAuthFactory.createMiguApi(this);
        handler = new RegisterHandler(this);
        phoneNumber = getIntent().getStringExtra("INPUT_PHONENUMBER");
        validCode = getIntent().getStringExtra("validcode");
    }

    @Override
    protected final String getTitleBarText() {
        return "注册";
    }

    @Override
    protected final String getHeadline() {
        return "设置登录密码";
    }

    @Override
    protected final String getSubtitle() {
        return "密码为6-16位字母、数字或符号";
    }

    @Override
    protected final void setupInput() {
        passwordEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(16)});
        nextButton.setText("注册");
    }

    @Override
    public final void onNextClick() {
        password = getPasswordText();
        if (!EncUtil.isRightPwd(password)) {
            showInputError("请输入6-16位字母、数字或符号的组合");
            return;
        }
        nextButton.startLoading();
        authApi.registerUser(appId, accountName, phoneNumber, password, validCode, new RegisterTokenListener(this));
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    public static Handler getHandler(RegisterActivity activity) {
        return activity.handler;
    }

    public static String getPhoneNumber(RegisterActivity activity) {
        return activity.phoneNumber;
    }

    /** The text shown for a refused registration; null leaves the server's text. */
    public static String getErrorMessage(int resultCode) {
        switch (resultCode) {
            case 103109:
                return "验证码错误，请重新获取";
            case 103265:
                return "该手机号码已注册";
            default:
                return null;
        }
    }

    /** The answer to the sign-in after registering: the app's token process takes it. */
    public static void handleTokenResult(RegisterActivity activity, JSONObject result) {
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
        activity.handler.sendEmptyMessage(18);
    }

    /** 16 not registered, 17 registered, 18 signed in after registering. */
    public static final class RegisterHandler extends Handler {
        private final WeakReference<Context> activityRef;

        RegisterHandler(Context activity) {
            activityRef = new WeakReference<Context>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            final RegisterActivity activity = (RegisterActivity) activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 16:
                    activity.nextButton.stopLoading();
                    new MessageDialog2(activity, msg.obj == null ? "抱歉，注册失败" : msg.obj.toString()).show();
                    break;
                case 17:
                    HistoryInfoUtils.insertUser(activity, activity.phoneNumber);
                    activity.authApi.getAccessTokenByCondition(activity.appId, activity.accountName, 2,
                            activity.phoneNumber, activity.password, new RegisterUserInfoListener(activity));
                    break;
                case 18:
                    activity.nextButton.stopLoading();
                    new TimedLoadingDialog(activity, "注册成功", new ICallBack() {
                        @Override
                        public void callback() {
                            activity.setResult(Activity.RESULT_OK);
                            activity.finish();
                        }
                    }).show();
                    break;
                default:
                    break;
            }
        }
    }
}
