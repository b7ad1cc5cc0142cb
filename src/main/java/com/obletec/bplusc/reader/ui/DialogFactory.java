package com.obletec.bplusc.reader.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Builds the reader's {@link CommonDialog}s; the caller shows them in its FragmentManager.
 */
public final class DialogFactory
{
    private DialogFactory()
    {
    }

    public static CommonDialog createViewDialog(Context context, View view, String okText,
            String cancelText, DialogInterface.OnClickListener okListener,
            DialogInterface.OnClickListener cancelListener,
            DialogInterface.OnDismissListener dismissListener)
    {
        return create(null, null, view, okText, cancelText, okListener, cancelListener,
                dismissListener);
    }

    public static CommonDialog createMessageDialog(Context context, String title, String message,
            String okText, String cancelText, DialogInterface.OnClickListener okListener,
            DialogInterface.OnClickListener cancelListener,
            DialogInterface.OnDismissListener dismissListener)
    {
        return create(title, message, null, okText, cancelText, okListener, cancelListener,
                dismissListener);
    }

    private static CommonDialog create(String title, String message, View view, String okText,
            String cancelText, DialogInterface.OnClickListener okListener,
            DialogInterface.OnClickListener cancelListener,
            DialogInterface.OnDismissListener dismissListener)
    {
        CommonDialog dialog = new CommonDialog();
        dialog.title = title;
        dialog.message = message;
        dialog.contentView = view;
        dialog.okText = okText;
        dialog.cancelText = cancelText;
        dialog.okListener = okListener;
        dialog.cancelListener = cancelListener;
        dialog.dismissListener = dismissListener;
        return dialog;
    }
}
