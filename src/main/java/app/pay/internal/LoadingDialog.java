/*
 * Shows a non-cancelable, undimmed loading overlay with a looping frame animation over an
 * Activity, and removes it again. show builds one Dialog lazily and does nothing while one exists;
 * a dismiss that goes through drops it, so the next show builds a fresh one.
 */
package app.pay.internal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcc.util.ResourceUtil;

/**
 * 进度页面提示浮层
 */

public final class LoadingDialog {

    /**
     * Null until show builds it, and null again after a dismiss that went through.
     */
    private Dialog dialog;

    /**
     * show and dismiss cast this to Activity, so it must be an Activity context.
     */
    private Context context;

    /**
     * 构造函数
     *
     * @param thisContext Activity上下文
     */
    public LoadingDialog(Context thisContext) {
        this.context = thisContext;
    }

    /** Whether the back key may close the progress now on show. */
    public final void setCancelable(boolean cancelable) {
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    /** Whether the progress is on show. */
    public final boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * 关闭加载进度.
     */
    public final void dismiss() {
        // 防止页面关闭后dismiss弹出框导致异常,增加activity的finishing()判断
        if (dialog != null && dialog.isShowing() && context != null && !((Activity) context).isFinishing()) {
            // Dismissal is skipped while the activity is finishing; the dialog reference is then
            // kept, so a later show does nothing.
            dialog.dismiss();
            dialog = null;
        }
    }


    /**
     * 显示异步加载对话框
     *
     * @param showText 是否显示文本内容
     */
    public final void show(boolean showText) {

        if (dialog == null && context != null && !((Activity) context).isFinishing()) {

            // The theme, layout, view ids, animation and text are all looked up by name at runtime
            // through ResourceUtil.
            dialog = new Dialog(context, ResourceUtil.getStyleId(context, "loading_dialog"));

            dialog.setCancelable(false);// 不可以用“返回键”取消
            dialog.setCanceledOnTouchOutside(false);// 不能取消

            View v = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context,"union_pay_common_loading_dialog"), null);

            dialog.setContentView(v);


            ImageView loadingImageView = (ImageView) v.findViewById(ResourceUtil.getId(context,"load_iv"));
            loadingImageView.setImageResource(ResourceUtil.getAnimatorId(context,"unionpay_loading_anim"));
            // The image resource must be an animation-list so that getDrawable can be cast to
            // AnimationDrawable and started.
            AnimationDrawable frames = (AnimationDrawable) loadingImageView.getDrawable();
            frames.start();

            TextView loadContextTextView = (TextView) v.findViewById(ResourceUtil.getId(context,"load_context_tv"));
            // Without showText, the text view keeps whatever text the layout gives it.
            if (showText) {
                loadContextTextView.setText(context.getString(ResourceUtil.getStringId(context,"union_pay_paying_content")));
            }

            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // A dim amount of 0 leaves the screen behind the dialog undimmed.
            params.dimAmount = 0.0f;

            window.setAttributes(params);
            window.setGravity(Gravity.CENTER);

            dialog.show();
        }
    }

}
