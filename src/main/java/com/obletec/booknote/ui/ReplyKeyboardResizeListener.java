/*
 * Resize listener for the reply dialog that swaps the toggle button's icon. When the soft keyboard
 * pops up, it shows the emoji image; when the keyboard closes, it shows the plain keyboard image.
 * The height is ignored.
 */
package com.obletec.booknote.ui;

import com.obletec.emoticonkeyboard.widget.SoftKeyboardSizeWatchLayout;
import com.renvilia.reader.ui.R;

/**
 * 软键盘弹起和收起时切换按钮图标
 */
final class ReplyKeyboardResizeListener implements SoftKeyboardSizeWatchLayout.OnResizeListener {
	final AddNoteReplyDialog dialog;
	ReplyKeyboardResizeListener(AddNoteReplyDialog mAddNoteReplyDialog) {
		dialog = mAddNoteReplyDialog;
	}
	@Override
	public final void OnSoftPop(int height) {
		dialog.switchKeyboardImage
				.setImageResource(R.drawable.book_note_detail_reply_keyboard_emoji);
	}
	@Override
	public final void OnSoftClose() {
		dialog.switchKeyboardImage
				.setImageResource(R.drawable.book_note_detail_reply_keyboard);
	}
}
