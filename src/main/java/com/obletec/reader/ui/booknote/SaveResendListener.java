/*
 * Handles a resend outcome for saves: true calls sendSaveRequest on the activity, and false calls
 * onSaveRequestFailed.
 */
package com.obletec.reader.ui.booknote;

import com.obletec.utils.ResendListener;

final class SaveResendListener implements ResendListener {
    final BookNoteEditActivity activity;
    final String text;

    SaveResendListener(BookNoteEditActivity editactivity, String content) {
        this.activity = editactivity;
        this.text = content;
    }

    @Override
	public final void resendRequest(boolean resend) {
		if (resend) {
			this.activity.sendSaveRequest();
        } else {
			this.activity.onSaveRequestFailed();
		}
	}
}
