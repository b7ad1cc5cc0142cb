/*
 * Two-button confirmation dialog built on the base SSO dialog layout. The constructors only store
 * the texts and the callback. onCreate sets up the window, fills the title and buttons, and wires
 * the two buttons to ConfirmCancelListener and ConfirmOkListener. Those listeners dismiss the
 * dialog and pass false or true to callback.
 */
package app.pay.internal;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cmcc.migusso.sdk.common.BoolCallBack;
import com.cmcc.migusso.sdk.dialog.BaseSsoDialog;

public final class ConfirmDialog extends BaseSsoDialog {
    /*********************************************************************************************************************
     *字段
     ********************************************************************************************************************/
    private TextView cancelButton3;
    private TextView confirmButton5;
    private String title, message, cancelText = null; // 标题 | 按钮名称 | 取消按钮
    private Context context = null;
    /**
     * Package-private so the button listeners can read it at click time; when it is null, a click
     * only dismisses the dialog.
     */
    BoolCallBack callback = null;
    private boolean initialized = false;

    /*********************************************************************************************************************
     *构造方法
     ********************************************************************************************************************/
    public ConfirmDialog(Context context, String title, String message, BoolCallBack callback) {
        super(context);
        this.context = context;
        this.title = title;
        this.message = message;
        this.callback = callback;
    }

    /**
     * Same as the four-argument form, but also supplies text for the cancel button.
     */
    public ConfirmDialog(Context context, String title, String message, String cancelText,
                         BoolCallBack callback) {
        super(context);
        this.context = context;
        this.title = title;
        this.message = message;
        this.cancelText = cancelText;
        this.callback = callback;
    }

    /**
     * 初始化dialog的view
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, which Android enforces by
        // throwing otherwise.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(buildDialogLayout());
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Window w = getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        // Centres the dialog and stretches it to full width; the transparent background set above
        // lets the layout draw its own frame.
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        w.setAttributes(lp);
        // The Back key cancels the dialog, but a touch outside it does not.
        setCanceledOnTouchOutside(false);
        setCancelable(true);

        // These inherited views can be read only after setContentView(buildDialogLayout()) above
        // has run.
        this.cancelButton3 = cancelButton;
        this.confirmButton5 = confirmButton;

        // 设置对话框的标题
        titleView.setText(title);
        // message goes on the confirm button as its label, not into a body text; the title view
        // carries title.
        confirmButton5.setText(message);
        // With a null or empty cancelText, the cancel button keeps whatever text the layout gave
        // it.
        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton3.setText(cancelText);
        }
        cancelButton3.setOnClickListener(new ConfirmCancelListener(this));
        confirmButton5.setOnClickListener(new ConfirmOkListener(this));
    }

}
