/*
 * Confirm handler for the delete dialog. It dismisses the dialog, then either shows the network
 * error toast or shows the page's loading dialog and asks the control to delete the note.
 */
package com.obletec.booknote.ui;

import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.uilib.dialog.CommonReaderDialog;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;

/**
 * 点击删除确认的回调接口
 */
	final class NoteDeleteConfirmListener implements CommonReaderDialog.DialogClickListener {
		final BookNoteSecondPage mPage;
		final String contentId;
		final String noteId;
		NoteDeleteConfirmListener(BookNoteSecondPage mBookNoteSecondPage ,String contentIdValue,String noteIdValue) {
			mPage = mBookNoteSecondPage;
			contentId = contentIdValue;
			noteId = noteIdValue;
		}
		@Override
		public final void onClick(CommonReaderDialog dialog) {
			dialog.dismiss();
			if (!NetworkMonitor.getInstance().isConnected()) {
				ToastUtil.showToast(mPage, mPage.getString(R.string.network_error_hint));
			} else {
				mPage.mLoadingDialog.setMessage(mPage.getString(R.string.recently_read_delete_dialog));
				mPage.mLoadingDialog.showDialog();
				if (mPage.bookNoteSecondControl != null) {
					// After a delete request, BookNoteSecondCallback.onDeleteCallback dismisses
					// the loading dialog shown above.
					mPage.bookNoteSecondControl.deleteNoteDetailRequst(contentId, noteId,3);
				}
			}
		}
	}
