/*
 * Cancel handler for the delete confirmation dialog; clicking only dismisses the dialog and leaves
 * the page and its list unchanged.
 */
package com.obletec.booknote.ui;

import com.obletec.uilib.dialog.CommonReaderDialog;

/**
 * 删除取消点击回调
 */
	final class NoteDialogDismissListener implements CommonReaderDialog.DialogClickListener {
		final BookNoteSecondPage mPage;
		NoteDialogDismissListener(BookNoteSecondPage mBookNoteSecondPage) {
			mPage = mBookNoteSecondPage;
		}
		@Override
		public final void onClick(CommonReaderDialog dialog) {
			dialog.dismiss();
		}
	}
