/*
 * One-button notice that the upgrade succeeded. It shows two fixed string resources, with the
 * subtitle made visible in the main text colour, and its confirm button dismisses the dialog and
 * runs callback. Back and outside touches cannot close it, so the user leaves only through the
 * button.
 */
package app.pay.internal;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cmcc.migusso.sdk.common.ICallBack;
import com.cmcc.migusso.sdk.dialog.BaseSsoDialog;
import com.cmcc.util.ResourceUtil;

/**
 * SSO升级成功消息提示框
 */
public final class UpgradeSuccessDialog extends BaseSsoDialog {
    private Context context7 = null;
    /**
     * Public and read when the button is tapped, so it can be set any time before then; null means
     * the tap only dismisses.
     */
    public ICallBack callback;
    private TextView confirmButton7;

    public UpgradeSuccessDialog(Context context7) {
        super(context7);
        this.context7 = context7;
    }

    /**
     * 初始化dialog的view
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置对话框的属性
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Window w = getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        w.setAttributes(lp);
        setCanceledOnTouchOutside(false);
        // Unlike the other notice dialogs here, this one cannot be closed with the Back key.
        setCancelable(false);

        setContentView(buildDialogLayout());

        // 初始化视图
        confirmButton7 = confirmButton;
        TextView cancelButton = this.cancelButton;
        View view_spilit = buttonDivider;

        TextView title = titleView;
        TextView tip = subtitleView;

        title.setText(ResourceUtil.getStringId(context7, "sso_str_upgrade_success_tip1"));
        tip.setText(ResourceUtil.getStringId(context7, "sso_str_upgrade_success_tip2"));
        // The subtitle is made visible here, so it shows whatever state the base layout left it
        // in.
        tip.setVisibility(View.VISIBLE);
        int error_textcolor = ResourceUtil.getColorId(context7, "sso_color_dialog_text_main");
        // Resources.getColor takes a resolved colour id, so the id is looked up by name first.
        tip.setTextColor(context7.getResources().getColor(error_textcolor));
        cancelButton.setVisibility(View.GONE);
        view_spilit.setVisibility(View.GONE);

        confirmButton7.setOnClickListener(new UpgradeSuccessClickListener(this));
    }

}
