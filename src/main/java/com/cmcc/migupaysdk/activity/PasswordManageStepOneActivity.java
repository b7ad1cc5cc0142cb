/*
 * First step of setting, changing or resetting the payment password, chosen by the intent extra
 * passwordManageType (1, 2 or 3). onCreate sets the title and tip text for that type, and hands
 * password entry to a StepOnePasswordChangedListener that gets this activity. When a launched
 * activity returns with request code 0 and result code 1, the entry is cleared and a dialog
 * reports that the passwords did not match. Any other result only clears the entry. Static
 * accessors expose the context, manage type, passId and hint view to other classes.
 */
package com.cmcc.migupaysdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcc.migupaysdk.customview.passwordview.GridPasswordView;

import com.cmcc.util.LogUtil;
import core.SdkUtils;
import core.StepOnePasswordChangedListener;
import core.TipDialog;

/**
 * 密码管理---第一步 设置、修改或者重置密码
 *
 */
public class PasswordManageStepOneActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Initialised at construction to this activity, so it can be read before onCreate runs.
     */
    private final Context context = this;
    /**
     * 标题
     */
    private TextView titleView;
    /**
     * 提示
     */
    private TextView tipView;
    /**
     * 密码输入提示
     */
    private TextView hintView;

    /**
     * 密码输入框
     */
    private GridPasswordView passwordView;

    /**
     * 密码管理类型 1：设置 2：修改 3：重置
     */
    private int manageType;


    /**
     * Stays null when manageType is not 1, 2 or 3, because the default branch only logs.
     */
    private String titleText;

    private String tipText;

    private String passId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(SdkUtils.getLayoutId(context, "pay_activity_password_manage"));
        titleView = findViewById(SdkUtils.getId(context, "tv_title_name"));
        tipView = findViewById(SdkUtils.getId(context, "tv_tip"));
        hintView = findViewById(SdkUtils.getId(context, "tv_password_hint"));
        passwordView = findViewById(SdkUtils.getId(context, "password_view"));

        // 0 is used when the extra is absent, which falls into the default branch below.
        manageType = getIntent().getIntExtra("passwordManageType", 0);

        passId = getIntent().getStringExtra("passId");

        switch (manageType) {
            case 1:
                // Setting (1) has its own tip; modifying (2) and resetting (3) share the same
                // step-one tip and differ only in title.
                titleText = context.getString(SdkUtils.getStringId(context, "setpassword_title"));
                tipText = context.getString(SdkUtils.getStringId(context, "migusdk_setpassword_step_one_tip"));
                break;
            case 2:
                titleText = context.getString(SdkUtils.getStringId(context, "migusdk_modifypassword_title"));
                tipText = context.getString(SdkUtils.getStringId(context, "migusdk_managepassword_step_one_tip"));
                break;
            case 3:
                titleText = context.getString(SdkUtils.getStringId(context, "migusdk_resetpassword_title"));
                tipText = context.getString(SdkUtils.getStringId(context, "migusdk_managepassword_step_one_tip"));
                break;
            default:
                LogUtil.debug("entranceType", "error");
                break;
        }
        titleView.setText(titleText);
        tipView.setText(tipText);
        // 返回
        ImageView backView = findViewById(SdkUtils.getId(context, "iv_title_back"));
        backView.setOnClickListener(this);


        // What happens once a password is typed is decided by this listener, which gets the
        // activity and can read its state through the static accessors.
        passwordView.setOnPasswordChangedListener(new StepOnePasswordChangedListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 together with result code 1 is the only case that shows the mismatch
        // dialog; in every case the input is cleared so the user types again.
        if (requestCode == 0 && resultCode == 1) {
            passwordView.clearPassword();
            TipDialog tipDialog = new TipDialog(context,
                    context.getString(SdkUtils.getStringId(context, "migusdk_managepassword_inconsistent")));
            tipDialog.display();
        } else {
            passwordView.clearPassword();
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == SdkUtils.getId(context, "iv_title_back")) {
            finish();
        }
    }

    /**
     * Only calls super, so a new intent does not update manageType or passId.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        // The keyboard is requested on every resume, including return from another screen, not
        // just on first display.
        super.onResume();
        //自动弹出软键盘
        SdkUtils.showSoftInput(passwordView);
    }

    public static Context getActivityContext(PasswordManageStepOneActivity activity) {
        return activity.context;
    }

    public static int getManageType(PasswordManageStepOneActivity activity) {
        return activity.manageType;
    }

    public static String getPassId(PasswordManageStepOneActivity activity) {
        return activity.passId;
    }

    /**
     * The hint view is found in onCreate but never written here; it is exposed so other code can
     * change the hint text.
     */
    public static TextView getHintView(PasswordManageStepOneActivity activity) {
        return activity.hintView;
    }
}
