package com.obletec.bplusc.reader.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * One-call message dialogs of the readers: a title, a message and one confirm button.
 */
public final class DialogUtil
{
    private DialogUtil()
    {
    }

    public static AlertDialog showAlert(Context context, String title, String message)
    {
        return CommonDialog.showAlert(context, title, message, null, null, null);
    }

    public static AlertDialog showMessageDialog(Context context, String title, String message)
    {
        return CommonDialog.showAlert(context, title, message, null, null, null);
    }

    public static AlertDialog showDialog(Context context, String title, String message)
    {
        return CommonDialog.showAlert(context, title, message, null, null, null);
    }

    /**
     * The confirm button shows okText (the system's OK when null) and calls the listener.
     */
    public static AlertDialog showDialog(Context context, String title, String message,
            String okText, DialogInterface.OnClickListener okListener,
            DialogInterface.OnDismissListener dismissListener)
    {
        return CommonDialog.showAlert(context, title, message, okText, okListener, dismissListener);
    }
}
