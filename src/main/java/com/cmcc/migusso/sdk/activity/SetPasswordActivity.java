package com.cmcc.migusso.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.cmcc.migusso.sdk.auth.MiguAuthApi;
import com.cmcc.migusso.sdk.auth.MiguAuthFactory;
import com.cmcc.migusso.sdk.common.ICallBack;
import com.cmcc.migusso.sdk.view.TitleBar;
import com.cmcc.migusso.ssoutil.EncUtil;
import com.cmcc.util.ResourceUtil;

import app.pay.internal.MessageDialog2;
import app.pay.internal.ResultJsonBuilder;
import app.pay.internal.SetPasswordClickListener;
import app.pay.internal.SetPasswordCloseListener;
import app.pay.internal.SetPasswordTextWatcher2;
import app.pay.internal.SetPasswordTokenListener2;
import app.pay.internal.SetPasswordTouchListener;
import app.pay.internal.TimedLoadingDialog;

import org.json.JSONObject;

/**
 * Sets a first password on an account that has none (one made by an SMS sign-in): the account
 * ("userName") gets the new password through a password change without an old one. The page ends
 * with RESULT_OK once it is set.
 */
public class SetPasswordActivity extends AbstractSsoBaseActivity {
    private MiguAuthApi authApi;
    private String userName;
    /** Set when the page follows a sign-in that is not finished yet. */
    private boolean needLogin;
    private TitleBar titleBar;
    private EditText passwordEdit;
    private Button doneButton;

    @Override
    protected final void initData() {
        appId = ResultJsonBuilder.getInstance().appId;
        accountName = ResultJsonBuilder.getInstance().accountName;
        authApi = MiguAuthFactory.createMiguApi(this);
        userName = getIntent().getStringExtra("userName");
        needLogin = getIntent().getBooleanExtra("FLAG_NEED_LOGIN", false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "sso_activity_set_password"));
        titleBar = (TitleBar) findViewById(ResourceUtil.getId(this, "sso_set_password_title_bar"));
        passwordEdit = (EditText) findViewById(ResourceUtil.getId(this, "sso_login_password_Et"));
        doneButton = (Button) findViewById(ResourceUtil.getId(this, "sso_set_password_Bt"));
        doneButton.setEnabled(false);
        titleBar.setBackClickListener(new SetPasswordCloseListener(this));
        passwordEdit.addTextChangedListener(new SetPasswordTextWatcher2(this));
        passwordEdit.setOnTouchListener(new SetPasswordTouchListener(this));
        doneButton.setOnClickListener(new SetPasswordClickListener(this));
    }

    @Override
    public void onBackPressed() {
        if (needLogin) {
            // The sign-in is done already; leaving without a password still ends it well.
            setResult(Activity.RESULT_OK);
        }
        super.onBackPressed();
    }

    /** The done button, enabled once six characters are typed. */
    public static Button getDoneButton(SetPasswordActivity activity) {
        return activity.doneButton;
    }

    /** The done button was clicked: the password is checked and set. */
    public static void submitPassword(SetPasswordActivity activity) {
        String password = activity.passwordEdit.getText().toString();
        if (!EncUtil.isRightPwd(password)) {
            activity.showInputError("请输入6-16位字母、数字或符号的组合");
            return;
        }
        activity.showLoading();
        activity.authApi.changePassword(activity.appId, activity.accountName, activity.userName, "",
                password, new SetPasswordTokenListener2(activity));
    }

    /** The answer to setting the password (null when none came). */
    public static void onSetPasswordResult(final SetPasswordActivity activity, final JSONObject result) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.dismissLoading();
                if (activity.isFinishing()) {
                    return;
                }
                if (result != null && result.optInt("resultCode", -1) == 102000) {
                    new TimedLoadingDialog(activity, "密码设置成功", new ICallBack() {
                        @Override
                        public void callback() {
                            activity.setResult(Activity.RESULT_OK);
                            activity.finish();
                        }
                    }).show();
                } else {
                    new MessageDialog2(activity, result == null ? "设置密码失败" : result.optString("resultString")).show();
                }
            }
        });
    }
}
