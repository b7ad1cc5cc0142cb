/*
 * Second step of setting, changing or resetting the payment password, using the same layout as
 * step one but with a visible next button. The password from step one comes in the "psw" extra
 * with passId, and the button label is "next" for setting (1) and "confirm" for modify (2) or
 * reset (3). Pressing the button posts a signed SetPasswordRequest built with a
 * SetPasswordCallback. The static methods move to the password menu or the modify screen, or
 * submit a default no-password limit of 500. A loading dialog is held in a field so other classes
 * can reach it and onDestroy can dismiss it.
 */
package com.cmcc.migupaysdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.migupaysdk.customview.passwordview.GridPasswordView;

import core.FreeLimitRequest;
import core.HttpUtil;
import app.pay.internal.LoadingDialog;
import com.cmcc.util.LogUtil;
import core.SdkException;
import core.SdkUtils;
import app.pay.internal.SetPasswordCallback;
import core.SetPasswordRequest;
import core.StepTwoFreeLimitCallback;
import core.StepTwoLoadingListener;
import core.StepTwoPasswordChangedListener;

/**
 * 密码管理---第二步 设置、修改或者重置密码
 *
 */
public class PasswordManageStepTwoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set to this activity at construction, so it is usable before onCreate.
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
     * 密码输入框
     */
    private GridPasswordView passwordView;

    /**
     * 密码管理类型 1：设置 2：修改 3：重置
     */
    private int manageType;

    private Button nextButton;

    /**
     * 标题
     */
    private String titleText;
    private String tipText;
    private String buttonText;

    /**
     * Password typed in step one, passed in the intent; the password typed on this screen goes to
     * the StepTwoPasswordChangedListener, not into this field.
     */
    private String psw;
    private String passId;

    /**
     * 加载弹出框
     */
    private LoadingDialog loadingDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(SdkUtils.getLayoutId(context, "pay_activity_password_manage"));
        titleView = findViewById(SdkUtils.getId(context, "tv_title_name"));
        tipView = findViewById(SdkUtils.getId(context, "tv_tip"));
        nextButton = (Button) findViewById(SdkUtils.getId(context, "bt_next"));
        passwordView = findViewById(SdkUtils.getId(context, "password_view"));

        // 0 is used when the extra is absent, leaving title, tip and button text null.
        manageType = getIntent().getIntExtra("passwordManageType", 0);
        psw = getIntent().getStringExtra("psw");
        passId = getIntent().getStringExtra("passId");

        // The layout is shared with step one, which leaves the button hidden, so it is shown here.
        nextButton.setVisibility(View.VISIBLE);
        switch (manageType) {
            case 1:
                titleText = context.getString(SdkUtils.getStringId(context, "setpassword_title"));
                tipText = context.getString(SdkUtils.getStringId(context, "migusdk_managepassword_step_two_tip"));
                buttonText = context.getString(SdkUtils.getStringId(context, "migusdk_next"));
                break;
            case 2:
                titleText = context.getString(SdkUtils.getStringId(context, "migusdk_modifypassword_title"));
                tipText = context.getString(SdkUtils.getStringId(context, "migusdk_managepassword_step_two_tip"));
                buttonText = context.getString(SdkUtils.getStringId(context, "button_text_confirm"));
                break;
            case 3:
                titleText = context.getString(SdkUtils.getStringId(context, "migusdk_resetpassword_title"));
                tipText = context.getString(SdkUtils.getStringId(context, "migusdk_managepassword_step_two_tip"));
                buttonText = context.getString(SdkUtils.getStringId(context, "button_text_confirm"));
                break;
            default:
                LogUtil.debug("entranceType", "error");
                break;
        }

        titleView.setText(titleText);
        tipView.setText(tipText);
        nextButton.setText(buttonText);

        // 返回
        ImageView backView = findViewById(SdkUtils.getId(context, "iv_title_back"));
        backView.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // Typing on this screen is handled by this listener, which gets the activity and can reach
        // its button and psw through the accessors.
        passwordView.setOnPasswordChangedListener(new StepTwoPasswordChangedListener(this));

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == SdkUtils.getId(context, "iv_title_back")) {
            finish();
        } else if (v.getId() == SdkUtils.getId(context, "bt_next")) {

            // 向服务器发送密码请求
            SetPasswordRequest setPasswordRequest = new SetPasswordRequest(context, passId, psw,
                    new SetPasswordCallback(this));

            // An SdkException from building the XML or from posting is logged and its message is
            // shown to the user. Results come back through the request's handler.
            try {
                // The body is "xml=" followed by XML built from the request body and its key,
                // posted to the request's URL; the request's handler gets the reply.
                HttpUtil.post("xml=" + SdkUtils.buildXml(setPasswordRequest.body, setPasswordRequest.key),
                        setPasswordRequest.url, 1, setPasswordRequest.handler);
            } catch (SdkException e) {
                String msg = e.getLocalizedMessage();
                LogUtil.error(msg, e);
                // On failure the exception message is shown as a short toast and the screen stays
                // open.
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public final void showLoadingDialog(boolean isKey) {
        // A new dialog is made on each call, replacing any earlier one held in the field.
        loadingDialog = new LoadingDialog(context, isKey, true);
        loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        loadingDialog.listener = new StepTwoLoadingListener(this);
        loadingDialog.setCanceledOnTouchOutside(false);
        // The dialog is only shown while the activity is not finishing, since showing a dialog on
        // a finishing activity can fail.
        if (loadingDialog != null && !((Activity) context).isFinishing()) {
            loadingDialog.show();
        }
    }

    /**
     * CLEAR_TOP with SINGLE_TOP means that if the target is already in the back stack, the
     * activities above it are removed and that instance gets the intent through onNewIntent. This
     * step is then closed.
     */
    private void startAndFinish(Intent intent) {
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    public static void goToPayPasswordManage(PasswordManageStepTwoActivity activity) {
        Intent intent = new Intent(activity.context, PayPasswordManageActivity.class);
        // passId and phoneNo are taken from this activity's own intent, so they must have been
        // passed into step two for the next screen to get them.
        intent.putExtra("passId", activity.getIntent().getStringExtra("passId"));
        intent.putExtra("phoneNo", activity.getIntent().getStringExtra("phoneNo"));
        activity.startAndFinish(intent);
    }

    public static void goToModifyPassword(PasswordManageStepTwoActivity activity) {
        Intent intent = new Intent(activity.context, ModifyPasswordStepOneActivity.class);
        intent.putExtra("passId", activity.getIntent().getStringExtra("passId"));
        intent.putExtra("phoneNo", activity.getIntent().getStringExtra("phoneNo"));
        activity.startAndFinish(intent);
    }

    /**
     * 设置默认免密额度 500
     */
    public static void setDefaultFreeLimit(PasswordManageStepTwoActivity activity) {
        // Sends a limit of 500 with type "1"; StepTwoFreeLimitCallback gets the activity for
        // handling the reply.
        new FreeLimitRequest(activity.context, activity.passId, 500, "1",
                new StepTwoFreeLimitCallback(activity)).send();
    }

    public static Context getActivityContext(PasswordManageStepTwoActivity activity) {
        return activity.context;
    }

    public static String getPsw(PasswordManageStepTwoActivity activity) {
        return activity.psw;
    }

    public static Button getNextButton(PasswordManageStepTwoActivity activity) {
        return activity.nextButton;
    }

    public static int getManageType(PasswordManageStepTwoActivity activity) {
        return activity.manageType;
    }

    public static LoadingDialog getLoadingDialog(PasswordManageStepTwoActivity activity) {
        return activity.loadingDialog;
    }

    @Override
    protected void onResume() {
        super.onResume();
        //自动弹出软键盘
        SdkUtils.showSoftInput(passwordView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the loading dialog if it is still showing, so it does not outlive the
        // activity's window.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
