package com.obletec.bplusc.settings;

import com.obletec.utils.ResendListener;

/**
 * Retry of the error dialog of the book update reminder screen: only the book list (request 200)
 * is asked for again.
 */
final class ErrorRetryListener implements ResendListener {
    final BookUpdateReminderActivity activity;
    final int requestType;

    ErrorRetryListener(BookUpdateReminderActivity bookUpdateReminderActivity, int requestType) {
        this.activity = bookUpdateReminderActivity;
        this.requestType = requestType;
    }

    @Override
    public final void resendRequest(boolean isReq) {
        if (isReq && requestType == 200 && activity.context != null) {
            activity.requestBookUpdateList();
        }
    }
}
