package com.obletec.comment.ui;

import com.obletec.comment.view.ConfirmDialog;

/**
 * The answer to "leave the editor?": confirming closes the dialog and the editor, cancelling
 * only the dialog.
 */
final class ExitConfirmListener implements ConfirmDialog.ConfirmDialogListener {

    final CommentEditActivity activity;

    ExitConfirmListener(CommentEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(ConfirmDialog dialog) {
        dialog.dismiss();
        activity.finish();
    }

    @Override
    public void onCancel(ConfirmDialog dialog) {
        dialog.dismiss();
    }
}
