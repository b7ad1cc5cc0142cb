/*
 * A centered, full-width confirmation dialog that back and outside taps cannot close. onCreate
 * builds the message and one or two buttons from type, and onClick turns a tap into a listener
 * state (1 for the main choice, 0 for the secondary) before dismissing.
 */
package app.pay.internal;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cmcc.migupaysdk.widget.SlideSwitch;
import com.cmcc.util.ResourceUtil;

public final class ChoiceDialog
        extends Dialog
        implements View.OnClickListener {
    private SlideSwitch.SwitchStateListener listener;
    /**
     * Main button label; used only when type is not 1 and the text is non-empty.
     */
    private String buttonText;
    private Context context;
    private String message;
    private int type;//1：带操作选择框，2：带两个操作选择框

    public ChoiceDialog(Context context, String message, int type, String buttonText, SlideSwitch.SwitchStateListener listener) {
        super(context);
        this.context = context;
        this.message = message;
        this.type = type;
        this.buttonText = buttonText;
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        // The isShowing check makes taps after dismissal a no-op, so the listener fires at most
        // once per showing.
        if (isShowing()) {
            if (this.listener != null) {
                switch (this.type) {
                    // Type 1 has only the main button visible, so any tap reports 1.
                    case 1:
                        this.listener.onStateChanged(1);
                        break;
                    case 2:
                        if (view.getId() == ResourceUtil.getId(this.context, "tv_main_choice")) {
                            this.listener.onStateChanged(1);
                        } else {
                            this.listener.onStateChanged(0);
                        }
                        break;
                    // Any other type reports nothing but still dismisses.
                    default:
                        break;
                }
            }
            dismiss();
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtil.getLayoutId(this.context, "sso_dialog_union"));
        getWindow().setBackgroundDrawableResource(17170445);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        // -1 is MATCH_PARENT, so the window spans the screen width.
        layoutParams.width = -1;
        window.setAttributes(layoutParams);
        // With both off, the dialog closes only through onClick or a direct dismiss call.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        TextView messageView = (TextView) findViewById(ResourceUtil.getId(this.context, "tv_main_error_message"));
        TextView mainChoiceView = (TextView) findViewById(ResourceUtil.getId(this.context, "tv_main_choice"));
        TextView secondaryChoiceView = (TextView) findViewById(ResourceUtil.getId(this.context, "tv_secondary_choice"));
        View dividerView = findViewById(ResourceUtil.getId(this.context, "view_vertical_divider"));
        messageView.setText(this.message);
        mainChoiceView.setText("确认");
        // Type 1 hides the second button and divider and keeps "确认"; buttonText applies only to
        // the other types.
        if (this.type == 1) {
            secondaryChoiceView.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(this.buttonText)) {
            mainChoiceView.setText(this.buttonText);
        }
        messageView.setGravity(Gravity.CENTER);
        // Both buttons share this onClick; the secondary one is wired even when hidden.
        mainChoiceView.setOnClickListener(this);
        secondaryChoiceView.setOnClickListener(this);
    }
}
