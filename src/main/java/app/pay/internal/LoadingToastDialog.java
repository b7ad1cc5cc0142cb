/*
 * Shows a toast-style dialog with a spinning icon and a short message, which the user cannot
 * cancel. Either constructor stores the message and then builds the whole view at once, so the
 * spinner is set up before onCreate runs. onCreate only styles the window and installs that
 * prebuilt view. show restarts the spin each time the dialog appears. Since back and outside taps
 * are ignored, the caller must call dismiss.
 */
package app.pay.internal;

import static android.view.View.VISIBLE;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cmcc.migusso.sdk.dialog.BaseSsoToastDialog;
import com.cmcc.migusso.ssoutil.ResUtil;

public final class LoadingToastDialog extends BaseSsoToastDialog {
    private Context context;

    private ImageView loadingView;
    private Animation rotateAnimation;

    private String message;

    /**
     * Built in the constructor and only attached in onCreate, so the text shown is the message
     * given at construction.
     */
    private View contentView;

    public LoadingToastDialog(Context context) {
        super(context);
        this.context = context;
        this.message = "处理中";
        this.contentView = this.createContentView();
    }

    public LoadingToastDialog(Context context, String message) {
        super(context);
        this.context = context;
        this.message = message;
        this.contentView = this.createContentView();
    }

    private View createContentView() {
        // Runs before messageView and iconView are read below.
        View lay = this.buildToastLayout();
        this.messageView.setText(this.message);
        this.loadingView = this.iconView;
        // The cast requires the icon to sit in a LinearLayout; any other parent's params would
        // throw ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.loadingView.getLayoutParams();
        // Forces a 26dp square icon, whatever size the base layout gave it.
        layoutParams.width = ResUtil.dp2px(this.context, 26.0F);
        layoutParams.height = ResUtil.dp2px(this.context, 26.0F);
        this.loadingView.setLayoutParams(layoutParams);
        Drawable drawable = ResUtil.getDrawableFromAsserts(this.context, "sso_loading");
        this.loadingView.setBackgroundDrawable(drawable);
        this.loadingView.setVisibility(VISIBLE);
        // One full turn about the icon's centre (0.5 of its own width and height) every 1500 ms.
        // Repeat count -1 is Animation.INFINITE, and the linear interpolator keeps the speed even,
        // so the restart at 360 degrees shows no pause.
        this.rotateAnimation = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        this.rotateAnimation.setDuration(1500L);
        this.rotateAnimation.setRepeatCount(-1);
        this.rotateAnimation.setFillAfter(true);
        this.rotateAnimation.setInterpolator(new LinearInterpolator());
        this.rotateAnimation.setRepeatMode(Animation.RESTART);
        this.loadingView.startAnimation(this.rotateAnimation);
        // Keeps the toast at least 100dp wide even for a very short message.
        lay.setMinimumWidth(ResUtil.dp2px(this.context, 100.0F));
        return lay;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window dialogWindow = getWindow();
        // The transparent window background lets the layout's own shape show; alpha 0.8 then fades
        // the whole window, content included.
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.alpha = 0.8F;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);

        // Neither outside taps nor the back key close it; only dismiss does.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        setContentView(this.contentView);
    }

    @Override
    public void show() {
        // Restarting here makes each show begin the spin from zero, including a show after an
        // earlier dismiss.
        if (loadingView != null && rotateAnimation != null) {
            loadingView.startAnimation(rotateAnimation);
        }
        super.show();
    }
}
