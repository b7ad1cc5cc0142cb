package com.obletec.reader.ui.booknote;

import com.obletec.utils.net.RequestCallback;
import android.os.Bundle;


/** The replies to the editor's update, add and delete requests, told apart by their request id. */
final class UpdateNoteCallback extends RequestCallback {
    final BookNoteEditActivity activity;

    UpdateNoteCallback(BookNoteEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int requestId, String status, Object result, Bundle args) {
        if (!activity.finished) {
            BookNoteEditActivity.onRequestResult(activity, status, requestId);
        }
    }
}
