package com.obletec.reader.ui.booknote;

import com.obletec.utils.ResendListener;

/**
 * After the user was signed in again, the delete is sent again; if that failed, the chain goes on
 * as after any other delete reply, so the add that follows is not lost.
 */
final class DeleteStatusListener implements ResendListener {
    final BookNoteEditActivity activity;
    final String status;

    DeleteStatusListener(BookNoteEditActivity activity, String status) {
        this.activity = activity;
        this.status = status;
    }

    @Override
    public void resendRequest(boolean resend) {
        if (resend) {
            if (!activity.deleteExistingNote()) {
                activity.sendAddNote();
            }
        } else {
            activity.removeFirstAndRetry();
        }
    }
}
