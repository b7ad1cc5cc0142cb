/*
 * Asks the user to confirm sending a login SMS code, with a checkbox to stop further reminders.
 * Confirm dismisses, saves the choice when the box is ticked and reports true. The cancel button
 * and the back key each report false through their own listener. The listeners read and write this
 * dialog's package-private fields, and getSmsRemind reads back the saved flag.
 */
package app.pay.internal;

import static android.view.View.VISIBLE;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cmcc.migusso.sdk.common.BoolCallBack;
import com.cmcc.migusso.sdk.dialog.BaseSsoDialog;
import com.cmcc.migusso.sdk.util.SpUtils;
import com.cmcc.util.ResourceUtil;

public final class SmsRemindDialog extends BaseSsoDialog {
    private TextView confirmButton3;
    private TextView cancelButton2;

    CheckBox checkBox;

    /**
     * Both drawables are loaded in the constructor, so they exist before onCreate wires the
     * checkbox listener.
     */
    Drawable checkedDrawable;
    Drawable uncheckedDrawable;

    Context context;

    BoolCallBack callback;

    /**
     * Set only by SmsRemindCheckListener; the confirm listener reads it to decide whether to save.
     */
    boolean smsRemindChecked = false;
    private boolean remindEnabled = false;

    public SmsRemindDialog(Context context, BoolCallBack callback) {
        super(context);
        this.context = context;
        this.callback = callback;
        this.checkedDrawable = this.context.getResources().getDrawable(ResourceUtil.getDrawableId(this.context, "is_checked"));
        this.uncheckedDrawable = this.context.getResources().getDrawable(ResourceUtil.getDrawableId(this.context, "bg_checkbox"));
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
        setCancelable(true);

        TextView titleText = this.titleView;
        TextView messageText = this.subtitleView;
        this.checkBox = this.neverRemindCheckBox;
        this.confirmButton3 = this.confirmButton;
        this.cancelButton2 = this.cancelButton;

        // title here and text below are always null, so both views always get their resource
        // strings.
        String title = null;

        if (TextUtils.isEmpty(title)) {
            titleText.setText(ResourceUtil.getStringId(context, "str_login_send_sms_confirm"));
        } else {
            titleText.setText(title);
        }

        CharSequence text = null;

        if (TextUtils.isEmpty(text)) {
            messageText.setText(ResourceUtil.getStringId(context, "str_login_sms_hint"));
        } else {
            messageText.setText(text);
        }

        messageText.setVisibility(VISIBLE);

        // On API 16 and below, adds 15dp to the checkbox's left padding; e.g. density 2.0 adds
        // Math.round(30.0) = 30 px.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            float scale = context.getResources().getDisplayMetrics().density;
            checkBox.setPadding(checkBox.getPaddingLeft() + Math.round(15 * scale), checkBox.getPaddingTop(), checkBox.getPaddingRight(), checkBox.getPaddingBottom());
        }

        checkBox.setVisibility(VISIBLE);
        checkBox.setOnCheckedChangeListener(new SmsRemindCheckListener(this));

        confirmButton3.setOnClickListener(new SmsRemindConfirmListener(this));

        // dismiss does not trigger the cancel listener, so a tap here reports false only once.
        cancelButton2.setOnClickListener(new SmsRemindDismissListener(this));

        // Cancelling, as by the back key, reports false through this listener.
        setOnCancelListener(new SmsRemindCancelListener(this));
    }

    /**
     * Returns "true" once the user confirmed with the box ticked, otherwise the default passed
     * here.
     */
    public static String getSmsRemind(Context context) {
        return SpUtils.get4Sp(context, "smsremind", "");
    }
}
