/*
 * Exit confirmation handler for the web comment screen: confirm closes the dialog and finishes the
 * screen, cancel only closes the dialog.
 */
package com.obletec.comment.ui;

import com.obletec.comment.view.ConfirmDialog;

final class WebCommentDialogListener implements ConfirmDialog.ConfirmDialogListener {
	final CommentEditForWebActivity activity;

	WebCommentDialogListener(CommentEditForWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirm(ConfirmDialog dialog) {
		// When exitDialog is null, confirming does nothing, not even finish.
		if (null != activity.exitDialog) {
			activity.exitDialog.dismiss();
			activity.finish();
		}
	}

	@Override
	public void onCancel(ConfirmDialog dialog) {
		if (null != activity.exitDialog) {
			activity.exitDialog.dismiss();
		}
	}
}
