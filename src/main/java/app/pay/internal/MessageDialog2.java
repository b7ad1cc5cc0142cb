/*
 * Shows a one-button message dialog whose title is fixed at construction. The button label and
 * colour can be changed by setting content and textColor before the dialog is first shown, because
 * onCreate reads them only once. A click dismisses the dialog and then runs the optional callback
 * through MessageDialogClickListener.
 */
package app.pay.internal;

import static android.view.View.GONE;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cmcc.migusso.sdk.common.ICallBack;
import com.cmcc.migusso.sdk.dialog.BaseSsoDialog;
import com.cmcc.util.LogUtil;

public final class MessageDialog2 extends BaseSsoDialog {
    /**
     * Read by MessageDialogClickListener after the dialog is dismissed; when null, a click only
     * dismisses.
     */
    ICallBack callback = null;
    private TextView actionButton;
    private Context context6;

    private boolean dismissEnabled = false;

    private String title;
    public String content;

    public int textColor;

    public MessageDialog2(Context context, String title) {
        super(context);
        this.context6 = context;
        this.title = title;
    }

    public MessageDialog2(Context context, String title, ICallBack callback) {
        super(context);
        this.context6 = context;
        this.title = title;
        this.callback = callback;
    }

    /**
     * Same as the first constructor; style is not stored and no callback is set.
     */
    public MessageDialog2(Context context, String title, byte style) {
        super(context);
        this.context6 = context;
        this.title = title;
        LogUtil.debug("style=2");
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
        // The back key can cancel the dialog, which closes it without running callback; only the
        // button click runs it.
        setCancelable(true);

        this.titleView.setText(this.title);
        this.actionButton = this.confirmButton;
        // Hides the second button and its divider so the confirm button stands alone.
        this.cancelButton.setVisibility(GONE);
        this.buttonDivider.setVisibility(GONE);

        if (!TextUtils.isEmpty(this.content)) {
            this.actionButton.setText(this.content);
        }

        // 0 means keep the base layout's colour, so a fully transparent colour value of 0 cannot
        // be set this way.
        if (textColor != 0) {
            this.actionButton.setTextColor(textColor);
        }

        actionButton.setOnClickListener(new MessageDialogClickListener(this));

    }
}
