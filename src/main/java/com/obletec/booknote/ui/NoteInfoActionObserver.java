/*
 * Observer that carries out turn-to, share, edit and delete actions for a note on
 * BookNoteSecondPage. Each action first stores the note in page.mNoteInfo, which later steps such
 * as onDeleteCallback read. Share builds a picture share dialog from the user's avatar and
 * nickname. Edit launches BookNoteEditActivity with the note's ids and positions. Delete opens the
 * page's confirmation dialog.
 */
package com.obletec.booknote.ui;

import android.content.Intent;
import android.text.TextUtils;

import com.obletec.booknote.bean.NoteInfoObserver;
import com.obletec.common.model.reader.NoteInfo;
import com.obletec.reader.ui.booknote.BookNoteAction;
import com.obletec.reader.ui.booknote.BookNoteEditActivity;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.preferences.LoginPreferences;
import com.obletec.bplusc.reader.book.picshare.PicShareDialog;

/**
 * 笔记操作（分享、编辑、删除）回调
 */
final class NoteInfoActionObserver implements NoteInfoObserver {
	final BookNoteSecondPage mPage;
	NoteInfoActionObserver(BookNoteSecondPage mBookNoteSecondPage) {
		mPage = mBookNoteSecondPage;
	}
	
	@Override
	public final void turnToBookNote(NoteInfo noteInfo) {
		mPage.mNoteInfo = noteInfo;
	}

	@Override
	public final void shareBookNote(NoteInfo noteInfo) {
		mPage.mNoteInfo = noteInfo;
		String headUrl = AppPreferences.getUserHeadUrlForOther();
		String nickName = LoginPreferences.getNickNameForOther();

		// A new share dialog is built only when none exists or the last one is no longer showing,
		// so taps while it is open do nothing.
		if (mPage.mPicShareMainView == null
				|| !mPage.mPicShareMainView.isShowing()) {
			mPage.mPicShareMainView = new PicShareDialog(mPage, headUrl,
					nickName, mPage.mNoteInfo.getContent(), mPage.mNoteInfo
							.getQuote(), mPage.mContentName, mPage.mNoteInfo
							.getChapterName(), mPage.mContentId,
					"BookNoteSecondPage");

			mPage.mPicShareMainView.show();
		}
	}

	@Override
	public final void editBookNote(NoteInfo noteInfo) {
		mPage.mNoteInfo = noteInfo;
		if (mPage.mNoteInfo != null ) {				
			Intent intent = new Intent(mPage, BookNoteEditActivity.class);
			intent.putExtra("CONTENT_ID_TAG", mPage.mContentId);
			if (!TextUtils.isEmpty(noteInfo.getNoteType())) {
				// noteType is added only when it is non-empty. Integer.valueOf throws
				// NumberFormatException if the string is not a decimal integer.
				intent.putExtra("noteType", Integer.valueOf(noteInfo.getNoteType()));
			} 
			intent.putExtra("CHAPTER_ID_TAG", noteInfo.getChapterId());
			intent.putExtra("NOTE_ID_TAG", noteInfo.getNoteId());
			intent.putExtra("startPosition", Integer.valueOf(noteInfo.getStartPosition()));
			intent.putExtra("endPosition", Integer.valueOf(noteInfo.getEndPosition()));
			intent.putExtra("paraEndPosition", noteInfo.getEndParagraphPosition());
			intent.putExtra("digest", noteInfo.getQuote());
			intent.putExtra("content", noteInfo.getContent());
			intent.putExtra("operate", BookNoteAction.modify.toString());
			intent.putExtra("clientVerType", noteInfo.getClientVerType());
			intent.putExtra("from_Where", "MySpaceNote");
			mPage.startActivity(intent);
			// Flags the page for refresh once the edit screen has been started.
			mPage.isNeedRefresh = true;
		}
	}

	@Override
	public final void deleteBookNote(NoteInfo noteInfo) {
		mPage.mNoteInfo = noteInfo;
		// Only the note is recorded here; the actual delete waits for the confirmation handler.
		mPage.showDeleteNoteDialog(mPage.mContentId, noteInfo.getNoteId());
	}
	

}
