package com.obletec.bplusc.reader.ui;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The warning dialog of a failed order or download: a title, a message and a confirm button.
 * A null context (no screen open) shows nothing.
 */
public final class ColoredDialogHelper
{
    private ColoredDialogHelper()
    {
    }

    public static AlertDialog show(Context context, String title, String message)
    {
        if (context == null)
        {
            return null;
        }
        return CommonDialog.showAlert(context, title, message, null, null, null);
    }
}
