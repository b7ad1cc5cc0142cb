/*
 * One-button notice dialog. It shows contentText in the title view and buttonText on the confirm
 * button, and the button only dismisses the dialog. onCreate hides the base layout's cancel button
 * and divider, so only the confirm button remains.
 */
package app.pay.internal;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cmcc.migusso.sdk.dialog.BaseSsoDialog;

public final class MessageDialog3 extends BaseSsoDialog {

    // 字段
    private boolean flag = false;
    private String contentText, buttonText; // 提示信息 | 按钮文字
    private Context context = null;
    private TextView confirmButton6;

    // 构造方法
    public MessageDialog3(Context context, String contentText, String buttonText) {
        super(context);
        this.context = context;
        this.contentText = contentText;
        this.buttonText = buttonText;
    }

    /**
     * 初始化dialog的view
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requested before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(buildDialogLayout());
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Window w = getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        w.setAttributes(lp);
        setCanceledOnTouchOutside(false);
        setCancelable(true);

        TextView title = titleView;
        TextView cancelButton = this.cancelButton;
        View view_spilit = buttonDivider;

        confirmButton6 = confirmButton;

        // GONE rather than INVISIBLE, so the hidden cancel button and divider take up no space.
        cancelButton.setVisibility(View.GONE);
        view_spilit.setVisibility(View.GONE);

        // Both texts are set together, and only when both views exist.
        if (title != null && confirmButton6 != null) {
            confirmButton6.setText(buttonText);
            title.setText(contentText);
        }
        // Tapping the button only dismisses the dialog; nothing is reported back to whoever showed
        // it.
        confirmButton6.setOnClickListener(new MessageDismissListener(this));
    }

}
