package com.cmcc.migusso.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.InputFilter;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcc.migusso.sdk.auth.MiguAuthApi;
import com.cmcc.migusso.sdk.auth.MiguAuthFactory;
import com.cmcc.migusso.ssoutil.ResUtil;
import com.cmcc.util.ResourceUtil;

import app.pay.internal.InputOldPasswordForgotClickListener;
import app.pay.internal.InputOldPasswordResultListener;
import app.pay.internal.InputOldPasswordTouchListener;
import app.pay.internal.MessageDialog2;
import app.pay.internal.ResultJsonBuilder;

import org.json.JSONObject;

/**
 * Changing the password, first step: the current password of the account ("userName") is checked;
 * InputNewPassword4ChangePwdActivity then takes the new one. A forgotten password leads to the
 * find-password pages.
 */
public class InputOldPassword4ChangePwdActivity extends AbstractPasswordActivity {
    private static final int REQUEST_NEW_PASSWORD = 55;

    private MiguAuthApi authApi;
    private String userName;

    @Override
    protected final void initData() {
        appId = ResultJsonBuilder.getInstance().appId;
        accountName = ResultJsonBuilder.getInstance().accountName;
        authApi = MiguAuthFactory.createMiguApi(this);
        userName = getIntent().getStringExtra("userName");
    }

    @Override
    protected final String getTitleBarText() {
        return "修改密码";
    }

    @Override
    protected final String getHeadline() {
        return "请输入原密码";
    }

    @Override
    protected final String getSubtitle() {
        return userName == null ? "" : "帐号：" + userName;
    }

    @Override
    protected final void setupInput() {
        passwordEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(16)});
        passwordEditText.setOnTouchListener(new InputOldPasswordTouchListener(this));
        nextButton.setText(getString(ResourceUtil.getStringId(this, "sso_str_next_step")));

        TextView forgotView = new TextView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(ResUtil.dp2px(this, 16), ResUtil.dp2px(this, 16), ResUtil.dp2px(this, 16), 0);
        forgotView.setLayoutParams(lp);
        forgotView.setGravity(Gravity.RIGHT);
        forgotView.setTextSize(14);
        forgotView.setTextColor(ResourceUtil.getColor(this, "main_theme_color"));
        forgotView.setText("忘记原密码？");
        forgotView.setOnClickListener(new InputOldPasswordForgotClickListener(this));
        rootLayout.addView(forgotView);
    }

    @Override
    public final void onNextClick() {
        nextButton.startLoading();
        authApi.checkOldPassword(appId, accountName, userName, getPasswordText(),
                new InputOldPasswordResultListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == REQUEST_NEW_PASSWORD || requestCode == 51) && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /** The account whose password is changed. */
    public static String getUserName(InputOldPassword4ChangePwdActivity activity) {
        return activity.userName;
    }

    /** The answer to the check of the current password. */
    public static void onCheckPasswordResult(final InputOldPassword4ChangePwdActivity activity, final JSONObject result) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.nextButton.stopLoading();
                if (activity.isFinishing()) {
                    return;
                }
                if (result != null && result.optInt("resultCode", -1) == 102000) {
                    Intent intent = new Intent(activity, InputNewPassword4ChangePwdActivity.class);
                    intent.putExtra("userName", activity.userName);
                    intent.putExtra("password", activity.getPasswordText());
                    activity.startActivityForResult(intent, REQUEST_NEW_PASSWORD);
                } else {
                    activity.passwordEditText.setText("");
                    new MessageDialog2(activity, result == null ? "原密码校验失败" : result.optString("resultString")).show();
                }
            }
        });
    }
}
