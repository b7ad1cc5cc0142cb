/*
 * Message dialog with a single confirm button, centred and spanning the screen width. onCreate
 * uses the layout from BaseSsoDialog, shows message in its title view, hides the cancel button and
 * divider, and wires the confirm button to FinishClickListener2. Touch outside and back cannot
 * cancel it, so in the code here the confirm button is what closes it.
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

public final class MessageDialog extends BaseSsoDialog {

    private boolean closing = false;
    boolean canFinish = true;
    Context context5;
    private String message;
    private TextView confirmButton2;

    public MessageDialog(Context context, String message) {
        super(context);
        // canFinish starts false here despite its field default. Confirming therefore only
        // dismisses unless code in the package sets it true before the click.
        this.canFinish = false;
        this.context5 = context;
        this.message = message;
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);     //去掉标题
        this.setContentView(this.buildDialogLayout());
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        this.setCanceledOnTouchOutside(false);   //设置触摸屏幕不会消失
        this.setCancelable(false);

        TextView cancelBt = this.cancelButton;
        TextView tv = this.titleView;
        confirmButton2 = this.confirmButton;
        View v = this.buttonDivider;

        cancelBt.setVisibility(View.GONE);
        v.setVisibility(View.GONE);
        tv.setText(message);

        confirmButton2.setOnClickListener(new FinishClickListener2(this));
    }

}
