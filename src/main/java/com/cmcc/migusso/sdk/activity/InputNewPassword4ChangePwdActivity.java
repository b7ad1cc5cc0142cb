package com.cmcc.migusso.sdk.activity;

import android.app.Activity;
import android.text.InputFilter;
import android.text.TextUtils;

import com.cmcc.migusso.sdk.auth.MiguAuthApi;
import com.cmcc.migusso.sdk.auth.MiguAuthFactory;
import com.cmcc.migusso.sdk.common.ICallBack;
import com.cmcc.migusso.sdk.common.TokenProcess;
import com.cmcc.migusso.ssoutil.EncUtil;

import app.pay.internal.InputNewPasswordResultListener;
import app.pay.internal.InputNewPasswordSubmitListener;
import app.pay.internal.InputNewPasswordTouchListener;
import app.pay.internal.MessageDialog2;
import app.pay.internal.ResultJsonBuilder;
import app.pay.internal.TimedLoadingDialog;

import org.json.JSONObject;

/**
 * Changing the password, second step: the new password replaces the checked one ("password"), and
 * the account ("userName") is signed in again with it. The page ends with RESULT_OK.
 */
public class InputNewPassword4ChangePwdActivity extends AbstractPasswordActivity {
    private MiguAuthApi authApi;
    private String userName;
    private String oldPassword;
    private String newPassword;

    @Override
    protected final void initData() {
        appId = ResultJsonBuilder.getInstance().appId;
        accountName = ResultJsonBuilder.getInstance().accountName;
        authApi = MiguAuthFactory.createMiguApi(this);
        userName = getIntent().getStringExtra("userName");
        oldPassword = getIntent().getStringExtra("password");
    }

    @Override
    protected final String getTitleBarText() {
        return "修改密码";
    }

    @Override
    protected final String getHeadline() {
        return "请设置新密码";
    }

    @Override
    protected final String getSubtitle() {
        return "密码为6-16位字母、数字或符号";
    }

    @Override
    protected final void setupInput() {
        passwordEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(16)});
        passwordEditText.setOnTouchListener(new InputNewPasswordTouchListener(this));
        nextButton.setText("完成");
    }

    @Override
    public final void onNextClick() {
        newPassword = getPasswordText();
        if (!EncUtil.isRightPwd(newPassword)) {
            showInputError("请输入6-16位字母、数字或符号的组合");
            return;
        }
        nextButton.startLoading();
        authApi.changePassword(appId, accountName, userName, oldPassword, newPassword,
                new InputNewPasswordResultListener(this));
    }

    private void finishOk() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    /** The answer to the change: a changed password signs the account in again. */
    public static void onChangePasswordResult(final InputNewPassword4ChangePwdActivity activity, final JSONObject result) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result != null && result.optInt("resultCode", -1) == 102000) {
                    activity.authApi.getAccessTokenByCondition(activity.appId, activity.accountName, 2,
                            activity.userName, activity.newPassword, new InputNewPasswordSubmitListener(activity));
                } else {
                    activity.nextButton.stopLoading();
                    new MessageDialog2(activity, result == null ? "修改密码失败" : result.optString("resultString")).show();
                }
            }
        });
    }

    /** The answer to the sign-in with the new password; the page ends either way. */
    public static void onLoginResult(final InputNewPassword4ChangePwdActivity activity, final JSONObject result) {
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
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.nextButton.stopLoading();
                if (activity.isFinishing()) {
                    return;
                }
                new TimedLoadingDialog(activity, "密码修改成功", new ICallBack() {
                    @Override
                    public void callback() {
                        activity.finishOk();
                    }
                }).show();
            }
        });
    }
}
