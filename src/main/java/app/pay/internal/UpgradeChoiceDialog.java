/*
 * Two-choice upgrade prompt built from the sso_dialog_union layout, which is found by name. The
 * constructor stores the user name, nickname and upgradeType. onCreate sets the message and main
 * button texts, makes the secondary button only dismiss, and hands the main button to
 * UpgradeChoiceListener. That listener reads these package-private fields and context to start an
 * upgrade path.
 */
package app.pay.internal;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cmcc.util.LogUtil;
import com.cmcc.util.ResourceUtil;

/**
 * 升级提醒弹框，有两个按钮选择
 */
public final class UpgradeChoiceDialog extends Dialog {

    private TextView mainButton, secondaryButton;
    /**
     * In UpgradeChoiceListener, "0", "1" and "2" lead to different upgrade paths, and any other
     * value only dismisses the dialog.
     */
    String upgradeType;
    Context context = null;
    String userName, nickName;

    // 构造方法
    public UpgradeChoiceDialog(Context context, final String userName, String nickName,
                               String upgradeType) {
        super(context);

        this.context = context;
        this.userName = userName;
        this.nickName = nickName;
        this.upgradeType = upgradeType;
        LogUtil.error("type", "type is :" + upgradeType);
    }

    /**
     * 初始化dialog的view
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int resId;
        // Requested before setContentView below, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Window w = getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        w.setAttributes(lp);
        setCanceledOnTouchOutside(false);
        setCancelable(true);

        // The layout and view ids are found by name at run time instead of through R constants.
        resId = ResourceUtil.getLayoutId(context, "sso_dialog_union");
        setContentView(resId);

        resId = ResourceUtil.getId(context, "tv_secondary_choice");
        secondaryButton = (TextView)findViewById(resId);

        resId = ResourceUtil.getId(context, "tv_main_choice"); // 【升级按钮】
        mainButton = (TextView)findViewById(resId);

        // 设置错误提示语
        resId = ResourceUtil.getId(context, "tv_main_error_message");
        TextView errorMessage = (TextView)findViewById(resId);
        // The secondary button keeps its text from the layout; only the message and the main
        // button are given text here.
        errorMessage.setText(ResourceUtil.getStringId(context, "sso_str_upgrade_remind_message"));
        mainButton.setText(ResourceUtil.getStringId(context, "sso_str_upgrade_button_upgrade"));
        secondaryButton.setOnClickListener(new UpgradeChoiceDismissListener(this));
        mainButton.setOnClickListener(new UpgradeChoiceListener(this));
    }

}
