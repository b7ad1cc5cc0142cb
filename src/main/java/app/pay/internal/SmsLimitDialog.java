/*
 * Tells the user that their number is blocked from receiving the SMS code, in one of two modes set
 * by whether a phone number was given. Without a number, a single button closes the dialog. With
 * one, the message names that number, an unlock button opens the SMS app through
 * SmsLimitUnlockListener, and the other button closes. Both buttons reuse the base dialog's cancel
 * and confirm views.
 */
package app.pay.internal;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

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

public final class SmsLimitDialog extends BaseSsoDialog {
    private TextView confirmButton4;

    private TextView unlockButton;
    private boolean limitFlag = false;

    /**
     * False for a null or empty phoneNumber; read here and by SmsLimitUnlockListener.
     */
    boolean hasPhoneNumber;

    Context context;
    String phoneNumber;

    public SmsLimitDialog(Context context, String phoneNumber) {
        super(context);
        this.context = context;
        this.phoneNumber = phoneNumber;
        if (TextUtils.isEmpty(this.phoneNumber)) {
            this.hasPhoneNumber = false;
        } else {
            this.hasPhoneNumber = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(this.buildDialogLayout());

        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = MATCH_PARENT;
        dialogWindow.setAttributes(lp);

        setCanceledOnTouchOutside(false);
        // The back key also closes the dialog, with no listener run.
        setCancelable(true);

        TextView titleText = this.titleView;
        TextView messageText = this.subtitleView;
        // The base cancel view becomes the close button and the base confirm view becomes the
        // unlock button.
        this.confirmButton4 = this.cancelButton;
        this.unlockButton = this.confirmButton;
        View buttonDivider = this.buttonDivider;

        titleText.setText("获取验证码失败！当前号码已被限制接收示例短信。");

        this.confirmButton4.setTextColor(context.getResources().getColor(ResourceUtil.getColorId(context, "sso_color_maintheme")));

        // No number: hide unlock and its divider, leaving one close button.
        if (!this.hasPhoneNumber) {
            this.unlockButton.setVisibility(GONE);
            buttonDivider.setVisibility(GONE);
            this.confirmButton4.setText("确定");
        } else {
            buttonDivider.setVisibility(VISIBLE);
            messageText.setVisibility(VISIBLE);

            this.confirmButton4.setText("取消");
            this.unlockButton.setText("解除限制");

            // E.g. phoneNumber 12345 puts 12345 in place of %s in the message.
            messageText.setText(String.format("您可编辑短信\"YC\"发送至%s解除限制。", phoneNumber));
        }

        confirmButton4.setOnClickListener(new SmsLimitCloseListener(this));

        unlockButton.setOnClickListener(new SmsLimitUnlockListener(this));
    }
}
