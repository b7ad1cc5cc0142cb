package com.obletec.uilib.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obletec.uilib.R;
import com.obletec.uilib.view.LoadingHintView;

/**
 * 加载类型的Dialog
 *
 */
public final class LoadingDialog extends Dialog
{
    private Context context;
    private LoadingHintView hintView;
    private TextView textView;
    private CharSequence message;
    /**
     * Read in onCreate, so it only matters if set before the dialog is first shown.
     */
    private boolean fullScreen = true;
    protected LoadingCancelCallback cancelListener;
    protected DialogListeners.ShowListener backPressListener;

    public LoadingDialog(Context context)
    {
        this(context, 0);
    }

    public LoadingDialog(Context context, int theme, boolean fullScreen)
    {
        this(context, theme);
        // Set after delegating, but still before onCreate runs on first show, so it takes effect.
        this.fullScreen = fullScreen;
    }

    /** The default style, full screen or not (callers pass a trailing 0). */
    public LoadingDialog(Context context, boolean fullScreen, byte unused)
    {
        this(context, 0, fullScreen);
    }

    /**
     * The default style, full screen or not, and whether back and a touch outside may cancel it
     * (as setCancelable and setCanceledOnTouchOutside).
     */
    public LoadingDialog(Context context, boolean fullScreen, boolean cancelable, boolean canceledOnTouchOutside)
    {
        this(context, 0, fullScreen);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    /** The default style, full screen or not. */
    public LoadingDialog(Context context, boolean fullScreen)
    {
        this(context, 0, fullScreen);
    }

    /**
     * Creates and shows a loading dialog with the given message; fullScreen as in the
     * constructors.
     */
    public static LoadingDialog createProgressDialog(Context context, String message,
            boolean cancelable, boolean fullScreen)
    {
        LoadingDialog dialog = new LoadingDialog(context, fullScreen);
        dialog.setMessage(message);
        dialog.setCancelableFlag(cancelable);
        dialog.show();
        return dialog;
    }

    public LoadingDialog(Context context, int theme)
    {
        // A theme of 0 means the library's CMModelessDialog style.
        super(context, theme == 0 ? R.style.CMModelessDialog : theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        hintView = (LoadingHintView) inflater.inflate(R.layout.loading_data_hint, null);
        // The content view and the text view only exist after onCreate. Until then setMessage just
        // stores the text.
        setContentView(hintView);
        // set the size of the dialog
        if (fullScreen)
        {
            // When fullScreen is false, the window keeps the size given by the theme.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        textView = (TextView) hintView.findViewById(R.id.loading_data_view_text);
    }

    public interface KeyEventHandler
    {
        /**
         * this method help get the environment to judge whether you deal key events inside this dialog.
         *
         * @return true on dealing key event by yourself.
         */
        boolean handleVolumeKey();

        boolean handleAllKeys();

        boolean handleBackKey();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // The key handlers consult the context only when it implements KeyEventHandler, and then
        // assume it is also an Activity.
        if (context instanceof KeyEventHandler && ((KeyEventHandler) context).handleVolumeKey()
                && (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP))
        {
            return ((Activity) context).dispatchKeyEvent(event);
        }
        else if (context instanceof KeyEventHandler && ((KeyEventHandler) context).handleAllKeys())
        {
            return ((Activity) context).dispatchKeyEvent(event);
        }
        else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            // A back key-up is consumed only when the activity opts in. backPressListener fires
            // first, then cancelListener, and returning true stops the default handling.
            if (context instanceof KeyEventHandler && ((KeyEventHandler) context).handleBackKey())
            {
                if (event.getAction() == KeyEvent.ACTION_UP)
                {
                    if (backPressListener != null)
                    {
                        backPressListener.onBackPressed();
                    }
                    if (showListener != null)
                    {
                        showListener.onShow();
                    }
                }

                if (cancelListener != null)
                {
                    cancelListener.onCancel();
                }
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (context instanceof KeyEventHandler && ((KeyEventHandler) context).handleVolumeKey()
                && (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP))
        {
            return ((Activity) context).dispatchKeyEvent(event);
        }
        else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            // Back key-down is consumed and tracked, so Dialog's default onKeyUp treats the later
            // key-up as a back press when the KeyEventHandler path above does not take it.
            if (event.getAction() == KeyEvent.ACTION_DOWN)
            {
                event.startTracking();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * 设置返回键抬起时的监听器.
     *
     * @param backPressListener
     */
    public void setBackPressListener(DialogListeners.ShowListener backPressListener)
    {
        this.backPressListener = backPressListener;
    }

    /**
     * 设置加载等待框取消的监听器.
     *
     * @param cancelListener
     */
    public void setCancelListener(LoadingCancelCallback cancelListener)
    {
        this.cancelListener = cancelListener;
    }

    /** Hears the dialog closed by the back key (onShow), as TimeoutDialogManager.setCallback says: the dismiss operation. */
    public void setShowListener(TimeoutDialogManager.ShowListener showListener)
    {
        this.showListener = showListener;
    }

    private TimeoutDialogManager.ShowListener showListener;

    /** Shows the dialog (show under the name that these callers use). */
    public void showDialog()
    {
        show();
    }

    public void dismissDialog()
    {
        dismiss();
    }

    public boolean isDialogShowing()
    {
        return isShowing();
    }

    /** Shows the dialog while a page loads (show under the name that the web pages use). */
    public void showLoading()
    {
        show();
    }

    /** Shows the dialog with the no-network text: a page is asked for while offline. */
    public void showNoNetwork()
    {
        setMessage(context.getString(R.string.no_network_connection));
        show();
    }

    /** Whether the dialog is up, holding the page behind it. */
    public boolean isBlocking()
    {
        return isShowing();
    }

    /** Whether back and a touch outside may cancel the dialog. */
    public void setCancelableFlag(boolean cancelable)
    {
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }

    public interface LoadingCancelCallback
    {
        /**
         * The user canceled the dialog
         */
        public void onCancel();
    }

    @Override
    protected void onStart()
    {
        // Assumes onCreate has run and reset() has not cleared hintView; there is no null check
        // here.
        hintView.startAnimation();
        // With no message set, the layout's default text stays.
        if (message != null)
        {
            textView.setText(message);
        }
        super.onStart();
    }

    /**
     * Drops both listeners and releases the animation view. onStop checks hintView for null so a
     * stop after reset is still handled.
     */
    public void reset()
    {
        backPressListener = null;
        cancelListener = null;
        if (hintView != null)
        {
            hintView.release();
            hintView = null;
        }
    }

    @Override
    protected void onStop()
    {
        if (hintView != null)
        {
            hintView.stopAnimation();
        }
        super.onStop();
    }

    /**
     * Takes effect at the next onStart; it does not update text that is already showing.
     */
    public void setMessage(CharSequence message)
    {
        this.message = message;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Volume keys forwarded here never reach onKeyDown or onKeyUp, because dispatching to them
        // happens in super.dispatchKeyEvent.
        if (context instanceof KeyEventHandler && ((KeyEventHandler) context).handleVolumeKey()
                && (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP))
        {
            return ((Activity) context).dispatchKeyEvent(event);
        }
        else
        {
            return super.dispatchKeyEvent(event);
        }
    }

    /** Told when the dialog goes away. */
    public interface DismissListener
    {
        void onDismiss();
    }

    /** Sets the listener told when the dialog is dismissed (as setOnDismissListener); null removes it. */
    public void setDismissListener(final DismissListener dismissListener)
    {
        if (dismissListener == null)
        {
            setOnDismissListener(null);
            return;
        }
        setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                dismissListener.onDismiss();
            }
        });
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener)
    {
        super.setOnDismissListener(listener);
    }
}
