/*
 * Toast-style dialog that shows a success icon and a message in the centre of the screen and
 * closes itself after one second. Touch outside and back are blocked. onCreate fills the
 * messageView and iconView from the layout that BaseSsoToastDialog builds, then schedules a
 * DismissTask on a Timer. That task clears timer, dismisses the dialog and calls callback if it is
 * set.
 */
package app.pay.internal;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcc.migusso.sdk.common.ICallBack;
import com.cmcc.migusso.sdk.dialog.BaseSsoToastDialog;
import com.cmcc.util.ResourceUtil;

import java.util.Timer;

/**
 * 绑定成功后显示的Dialog
 */
public final class BindSuccessDialog extends BaseSsoToastDialog {

    private Context context4;
    Timer timer;
    public ICallBack callback;
    private String message;

    public BindSuccessDialog(Context context, String message) {
        super(context, ResourceUtil.getStyleId(context, "loading_dialog"));
        this.context4 = context;
        this.message = message;
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);     //去掉标题
        this.setContentView(this.buildToastLayout());
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        this.setCanceledOnTouchOutside(false);   //设置触摸屏幕不会消失
        this.setCancelable(false);
        TextView tv = this.messageView;
        ImageView iv = this.iconView;
        iv.setBackgroundResource(ResourceUtil.getDrawableId(context4, "icon_bind_success"));    //设置icon
        iv.setVisibility(View.VISIBLE);
        tv.setText(message);
        timer = new Timer();
        // The delay is 1000 ms. java.util.Timer runs the task on its own background thread, not
        // the UI thread.
        timer.schedule(new DismissTask(this), 1000L);
    }

}
