/*
 * Runnable that opens the reply dialog's emoticon container, makes the reply field focusable and
 * focused, then asks InputMethodManager to show the soft keyboard for it.
 */
package com.obletec.booknote.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * 展开输入容器并弹出软键盘
 */
final class ReplyShowKeyboardRunnable implements Runnable {
	final AddNoteReplyDialog dialog;
	ReplyShowKeyboardRunnable(AddNoteReplyDialog mAddNoteReplyDialog) {
		dialog = mAddNoteReplyDialog;
	}
	@Override
	public final void run() {
		dialog.emoticonsKeyBoard.showContainer();
		// The field is made focusable and given focus before showSoftInput, so the keyboard has a
		// focused view to attach to.
		dialog.addNoteReplyContent.setFocusable(true);
		dialog.addNoteReplyContent
				.setFocusableInTouchMode(true);
		dialog.addNoteReplyContent.requestFocus();
		InputMethodManager imm = (InputMethodManager) dialog.addNoteReplyContent
				.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(dialog.addNoteReplyContent, 0);
	}

}
