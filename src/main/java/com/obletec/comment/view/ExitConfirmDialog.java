package com.obletec.comment.view;

import android.content.Context;

/**
 * Asks whether to leave the comment editor: the confirm dialog with the given question; the
 * listener hears the answer.
 */
public class ExitConfirmDialog {

    private final ConfirmDialog dialog;

    public ExitConfirmDialog(Context context, String message) {
        dialog = new ConfirmDialog(context, message);
    }

    public void setOnConfirmListener(ConfirmDialog.ConfirmDialogListener listener) {
        dialog.setListener(listener);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
