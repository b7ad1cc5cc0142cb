/*
 * One-button notice that the upgrade failed. It shows tipText, or a default string resource when
 * tipText is empty, and closes through UpgradeFailDismissListener when its only button is tapped.
 */
package app.pay.internal;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cmcc.migusso.sdk.dialog.BaseSsoDialog;
import com.cmcc.util.ResourceUtil;

public final class UpgradeFailDialog extends BaseSsoDialog {

    // 升级失败消息提示框
    private String tipText; // 提示信息: 如果tipText为空, 设为默认值
    private TextView button;
    private Context context = null;

    // 构造方法
    public UpgradeFailDialog(Context context, String tipText) {
        super(context);
        this.context = context;
        this.tipText = tipText;
    }

    /**
     * 初始化dialog的view
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requested before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Window w = getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        w.setAttributes(lp);
        setCanceledOnTouchOutside(false);
        setCancelable(true);

        // Inherited views such as confirmButton can be read only after this call.
        setContentView(buildDialogLayout());
        button = confirmButton;

        //Views
        TextView title = titleView;
        TextView cancelButton = this.cancelButton;
        View view_spilit = buttonDivider;

        // 设置对话框的信息
        if (!TextUtils.isEmpty(tipText)) {
            title.setText(tipText);
        } else {
            // Both null and empty tipText fall back to sso_str_upgrade_failtip.
            title.setText(ResourceUtil.getStringId(context, "sso_str_upgrade_failtip"));
        }
        // GONE removes the cancel button and the divider, leaving the confirm button on its own.
        cancelButton.setVisibility(View.GONE);
        view_spilit.setVisibility(View.GONE);

        button.setOnClickListener(new UpgradeFailDismissListener(this));

    }

}
