package com.obletec.bplusc.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A modal loading indicator: a spinner with an optional message over a dimmed screen. The
 * spinner shows while a request runs; back closes it only when it is back-cancelable, and then
 * reports to the cancel listener.
 */
public class LoadingDialog extends Dialog {

    /** Told when the user cancels the loading with the back key. */
    public interface OnCancelListener {
        void cancel();
    }

    private final TextView messageView;

    private boolean backCancelable = true;

    private OnCancelListener cancelListener;

    public LoadingDialog(Context context) {
        this(context, true);
    }

    /**
     * @param withStatusBar false lays the dialog over the whole screen, status bar included
     */
    public LoadingDialog(Context context, boolean withStatusBar) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        content.setBackgroundColor(Color.argb(0xcc, 0x20, 0x20, 0x20));
        content.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setGravity(Gravity.CENTER);
        messageView.setVisibility(TextView.GONE);
        content.addView(messageView);
        setContentView(content);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (!withStatusBar) {
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        setCanceledOnTouchOutside(false);
    }

    /**
     * @param cancelable whether back closes the loading
     * @param canceledOnTouchOutside whether a touch outside closes it
     */
    public LoadingDialog(Context context, boolean withStatusBar, boolean cancelable,
            boolean canceledOnTouchOutside) {
        this(context, withStatusBar);
        setBackCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    public void setMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? TextView.GONE : TextView.VISIBLE);
    }

    public void setCancelListener(OnCancelListener listener) {
        cancelListener = listener;
    }

    /** Whether back closes the loading; it does by default. */
    public void setBackCancelable(boolean cancelable) {
        backCancelable = cancelable;
        setCancelable(cancelable);
    }

    public void setDialogCancelable(boolean cancelable) {
        backCancelable = cancelable;
        setCancelable(cancelable);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (backCancelable && isShowing()) {
                dismiss();
                if (cancelListener != null) {
                    cancelListener.cancel();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** Shows the loading unless it is already up. */
    public void showDialog() {
        if (!isShowing()) {
            try {
                show();
            } catch (RuntimeException e) {
                // the window of a finishing activity can no longer take the dialog
                e.printStackTrace();
            }
        }
    }

    public void showLoading() {
        showDialog();
    }

    public void display() {
        showDialog();
    }

    /** Closes the loading if it is up. */
    public void dismissDialog() {
        if (isShowing()) {
            try {
                dismiss();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    public void dismissLoading() {
        dismissDialog();
    }

    public boolean isDialogShowing() {
        return isShowing();
    }

    public boolean isLoadingShowing() {
        return isShowing();
    }

    public boolean isVisible() {
        return isShowing();
    }

    /** Closes the loading and drops the cancel listener, for an activity being destroyed. */
    public void release() {
        dismissDialog();
        cancelListener = null;
    }
}
