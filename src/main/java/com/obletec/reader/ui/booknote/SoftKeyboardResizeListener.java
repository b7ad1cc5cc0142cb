/*
 * Swaps the edit activity's keyboard switch icon as the soft keyboard opens or closes: the emoji
 * icon while it is shown, the keyboard icon once it closes. The integer passed to OnSoftPop is not
 * used.
 */
package com.obletec.reader.ui.booknote;

import com.obletec.emoticonkeyboard.widget.SoftKeyboardSizeWatchLayout;
import com.obletec.reader.R;

final class SoftKeyboardResizeListener implements SoftKeyboardSizeWatchLayout.OnResizeListener {
    final BookNoteEditActivity activity;

    SoftKeyboardResizeListener(BookNoteEditActivity editactivity) {
        this.activity = editactivity;
    }

	@Override
	public final void OnSoftPop(int paramInt) {
		activity.keyboardSwitchImage.setImageResource(R.drawable.book_note_detail_reply_keyboard_emoji);
	}

	@Override
	public final void OnSoftClose() {
		this.activity.keyboardSwitchImage.setImageResource(R.drawable.book_note_detail_reply_keyboard);
	}
}
