/*
 * Handles the exit confirmation dialog of CommentEditActivity: confirming closes the dialog and
 * finishes the screen, cancelling only closes the dialog.
 */
package com.obletec.comment.ui;

import com.obletec.comment.view.ConfirmDialog;

final class CommentEditDialogListener implements ConfirmDialog.ConfirmDialogListener {
    final CommentEditActivity activity;


    CommentEditDialogListener(CommentEditActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onConfirm(ConfirmDialog dialog) {
        // Dismissed before finish so the dialog's window does not outlive the activity.
        activity.exitDialog.dismiss();
        activity.finish();
    }

    @Override
    public void onCancel(ConfirmDialog dialog) {
        activity.exitDialog.dismiss();
    }
}
