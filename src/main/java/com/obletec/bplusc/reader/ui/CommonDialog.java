package com.obletec.bplusc.reader.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

/**
 * Confirm dialog with a title, a message or a view, and up to two buttons. As a fragment
 * (built by DialogFactory) it survives in its activity's FragmentManager; the static show
 * methods open it at once on any context. A button closes the dialog after its listener ran;
 * a null button text leaves the button out, except for the confirm button of an alert.
 */
public class CommonDialog extends DialogFragment
{
    String title;

    String message;

    View contentView;

    String okText;

    String cancelText;

    DialogInterface.OnClickListener okListener;

    DialogInterface.OnClickListener cancelListener;

    DialogInterface.OnDismissListener dismissListener;

    public CommonDialog()
    {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        return build(getActivity(), title, message, contentView, okText, cancelText, okListener,
                cancelListener, dismissListener);
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);
        if (dismissListener != null)
        {
            dismissListener.onDismiss(dialog);
        }
    }

    public void show(FragmentManager manager)
    {
        show(manager, "CommonDialog");
    }

    static AlertDialog build(Context context, String title, String message, View view,
            String okText, String cancelText, DialogInterface.OnClickListener okListener,
            DialogInterface.OnClickListener cancelListener,
            DialogInterface.OnDismissListener dismissListener)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null)
        {
            builder.setTitle(title);
        }
        if (message != null)
        {
            builder.setMessage(message);
        }
        if (view != null)
        {
            if (view.getParent() instanceof ViewGroup)
            {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            builder.setView(view);
        }
        if (okText != null)
        {
            builder.setPositiveButton(okText, okListener);
        }
        if (cancelText != null)
        {
            builder.setNegativeButton(cancelText, cancelListener);
        }
        if (dismissListener != null)
        {
            builder.setOnDismissListener(dismissListener);
        }
        return builder.create();
    }

    /**
     * A view between two buttons; a null text leaves its button out.
     */
    public static AlertDialog showCustomViewDialog(Context context, View view, String okText,
            String cancelText, DialogInterface.OnClickListener okListener,
            DialogInterface.OnClickListener cancelListener,
            DialogInterface.OnDismissListener dismissListener)
    {
        AlertDialog dialog = build(context, null, null, view, okText, cancelText, okListener,
                cancelListener, dismissListener);
        dialog.show();
        return dialog;
    }

    /**
     * A message with confirm and cancel; null button texts fall back to the system's OK and
     * Cancel.
     */
    public static AlertDialog showConfirmDialog(Context context, String title, String message,
            String okText, String cancelText, DialogInterface.OnClickListener okListener,
            DialogInterface.OnClickListener cancelListener,
            DialogInterface.OnDismissListener dismissListener)
    {
        AlertDialog dialog = build(context, title, message, null,
                okText != null ? okText : context.getString(android.R.string.ok),
                cancelText != null ? cancelText : context.getString(android.R.string.cancel),
                okListener, cancelListener, dismissListener);
        dialog.show();
        return dialog;
    }

    /**
     * A message with a single confirm button.
     */
    public static AlertDialog showAlert(Context context, String title, String message,
            String okText, DialogInterface.OnClickListener okListener,
            DialogInterface.OnDismissListener dismissListener)
    {
        AlertDialog dialog = build(context, title, message, null,
                okText != null ? okText : context.getString(android.R.string.ok), null,
                okListener, null, dismissListener);
        dialog.show();
        return dialog;
    }
}
