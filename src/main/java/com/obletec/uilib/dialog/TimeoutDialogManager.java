/*
 * Wraps a LoadingDialog with a timeout. show displays it and starts TimeoutHandler, which re-posts
 * message 0 every 900 ms and, after 60 re-posts, shows a network error toast, dismisses and calls
 * the timeout listener. dismiss ends that polling by removing message 0 and zeroing retryCount,
 * closes the dialog and fires the one-shot close listener, and a cancel of the LoadingDialog
 * reaches dismiss through DismissCallbackAdapter. retryCount, context, timeoutListener and dismiss
 * are shared with TimeoutHandler. After release the manager holds no dialog, handler or context,
 * so show and dismiss skip their work.
 */
package com.obletec.uilib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.KeyEvent;

import com.obletec.uilib.R;

/**
 * 进度条提示对话框
 */
public final class TimeoutDialogManager {
    private LoadingDialog                         dialog;

    protected Context                             context;

    private ShowListener callback;

    private final long retryDelayMillis = 900;

    private final int maxRetries = 60;

    private Handler handler;

    boolean stopped = false;

    OnTimeoutListener timeoutListener;

    private OnCloseListener onCloseListener;

    private LoadingDialog.LoadingCancelCallback dismissCallback = null;
    public TimeoutDialogManager(Context context, boolean isFullScreen, boolean transparent, boolean touchOutside) {
        this.context = context;
        
        if (isFullScreen) {
            dialog = new LoadingDialog(this.context,
                    R.style.CMModelessDialogFullScreen, transparent);
        } else {
            dialog = new LoadingDialog(this.context, 0, transparent);
        }
        // touchOutside is applied as setCancelable, so false keeps the back key from cancelling.
        if (!touchOutside) {
            dialog.setCancelable(false);
        } else {
            dialog.setCancelable(true);
        }
        // 添加屏蔽返回键
        if (dismissCallback == null) {
            dismissCallback = new DismissCallbackAdapter(this);
        }
        // A cancel reaches dismiss through the adapter, so a cancelled dialog also stops the
        // timeout polling.
        dialog.setCancelListener(dismissCallback);
        // The key listener returns false, so keys fall through to the dialog's default handling.
        dialog.setOnKeyListener(keyListener);

        // TimeoutHandler keeps this manager as its owner so it can read retryCount and call
        // dismiss.
        handler = new TimeoutHandler(this);
    }

    /**
     * dialog.reset runs before the reference is dropped; afterwards show and dismiss find no
     * dialog and return early.
     */
    public final void release() {
        if (dialog != null) {
            dialog.reset();
            dialog = null;
        }
        context = null;
        handler = null;
        callback = null;
    }

    public TimeoutDialogManager(final Context context, boolean isFullScreen) {
        this(context, isFullScreen, false, true);
    }

    /**
     * Same as the two-argument form; byte1 does not change the result.
     */
    public TimeoutDialogManager(Context context, boolean isFullScreen, byte byte1) {
        this(context, isFullScreen, false, true);
    }

    /**
     * 设置点击对话框后的释放操作
     */
    public final void setOnCloseListener(
            OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    public final Dialog getDialog() {
        return dialog;
    }

    public final boolean isShowing() {
        return this.dialog.isShowing();
    }

    public final void setMessage(CharSequence msg) {
        this.dialog.setMessage(msg);
    }

    public final void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public final void disableCanceledOnTouchOutside() {
        dialog.setCanceledOnTouchOutside(false);
    }

    public final void hide() {
        dialog.hide();
    }

    public synchronized final void show() {

        // Message 0 is posted before the show attempt, which starts the poll; if show throws, the
        // count is zeroed and the message removed, so no timeout fires later.
        if (dialog != null
            && (dialog.getWindow() != null && dialog
                .getContext() != null)) {
            handler.sendEmptyMessage(0);

            try {
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            } catch (Exception e) {
                retryCount = 0;
                handler.removeMessages(0);
                e.printStackTrace();
            }
        }
    }

    /**
     * Set the callback listener for dismiss operation.
     */
    public final void setCallback(ShowListener cb) {
        // Dismisses first, which also fires and clears any close listener, then hands the new
        // listener to the dialog.
        this.dismiss();
        this.callback = cb;
        dialog.setShowListener(this.callback);
    }

    /**
     * Counts TimeoutHandler re-posts of 900 ms each; reaching 60 means about 54 s have passed
     * since show.
     */
    int retryCount = 0;

    public synchronized final void dismiss() {
        // Cleared on every dismiss, even when the dialog check below fails.
        stopped = false;

        if (dialog != null
            && (dialog.getWindow() != null && dialog
                .getContext() != null)) {
            try {
                if (handler != null) {
                    // Removing message 0 stops TimeoutHandler, so a dismissed dialog never times
                    // out afterwards.
                    handler.removeMessages(0);
                }
                retryCount = 0;

                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                // Cleared right after it runs, so the close listener fires at most once per
                // setOnCloseListener call.
                if (onCloseListener != null) {
                    onCloseListener.onClose();
                    this.onCloseListener = null;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            return false;
        }
    };

    /**
     * Just show a message dialog, with specific text message.
     */
    public final static Dialog showMessageDialog(final Context context,
            final CharSequence message, final boolean byPassFlags,
            final boolean cancelable) {
        if (context == null) {
            return null;
        }
        Dialog dialog = null;
        // byPassFlags picks the full-screen style; the dialog is shown only when it has a window
        // but is returned either way, and no timeout manages it.
        if (byPassFlags) {
            dialog = new LoadingDialog(context, R.style.CMModelessDialogFullScreen);
        } else {
            dialog = new LoadingDialog(context);
        }
        ((LoadingDialog)dialog).setMessage(message);
        dialog.setCancelable(cancelable);
        if (dialog.getWindow() != null) {
            dialog.show();
        }
        return dialog;
    }
    /**
     * Call back called on any operation.
     */
    public interface ShowListener {
        void onShow();
    }
    /**
     * Callback for operation timeout.
     */
    public interface OnTimeoutListener {
        void onTimeout();
    }
    public final void setOnTimeoutListener(OnTimeoutListener listener) {
        this.timeoutListener = listener;
    }

    public final void setOnDismissListener(DialogInterface.OnDismissListener
            listener) {
        dialog.setOnDismissListener(listener);
    }

    /**
     * The dialog is already stopped, but further operation may automatically start this dialog again.
     */
    public final void markStopped() {
        // Only sets the flag; the next dismiss clears it again.
        stopped = true;
    }

    /**
     * Interface to be notified when the dialog close.
     */
    public interface OnCloseListener {
        void onClose();
    }
}
