package com.obletec.bplusc.view;

import android.app.Dialog;
import android.content.Context;

/**
 * Shows a loading dialog with a message.
 */
public final class ProgressDialogUtil {

    private ProgressDialogUtil() {
    }

    /**
     * Shows the dialog at once and returns it, or null when the screen can no longer show one.
     *
     * @param indeterminate the spinner has no end; the loading dialog always spins
     */
    public static Dialog show(Context context, String message, boolean indeterminate, boolean cancelable) {
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.showDialog();
        return dialog.isShowing() ? dialog : null;
    }
}
