/*
 * Text watcher that enables the reply send button only while the input is non-empty. On each
 * change, it sets the button's clickability and switches its image between the send and
 * disabled-send drawables.
 */
package com.obletec.booknote.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.renvilia.reader.ui.R;

/**
 * 根据输入内容切换发送按钮状态
 */
final class ReplyTextWatcher implements TextWatcher {
	final AddNoteReplyDialog dialog;
	ReplyTextWatcher(AddNoteReplyDialog mAddNoteReplyDialog) {
		dialog = mAddNoteReplyDialog;
	}
	@Override
	public final void afterTextChanged(Editable s) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		// Whitespace-only text counts as non-empty here and enables the button;
		// ReplySendClickListener then rejects it after trimming.
		if (s == null
				|| (s != null && TextUtils.isEmpty(s.toString()))) {
			dialog.addNoteReplySend.setClickable(false);
			dialog.addNoteReplySend
					.setImageResource(R.drawable.book_note_detail_comment_dissend);
		} else {
			dialog.addNoteReplySend.setClickable(true);
			dialog.addNoteReplySend
					.setImageResource(R.drawable.book_note_detail_comment_send);
		}
	}
}
