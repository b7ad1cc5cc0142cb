/*
 * Receives the result of a note save request. On success it hands the response body, code and
 * object to BookNoteEditActivity.handleResponse, but only while the activity is not destroyed and
 * has a responseListener.
 */
package com.obletec.reader.ui.booknote;

import android.os.Bundle;

import com.obletec.utils.net.RequestCallback;

final class NoteSaveCallback extends RequestCallback {
    final BookNoteEditActivity activity;

    NoteSaveCallback(BookNoteEditActivity editactivity) {
        this.activity = editactivity;
    }

    @Override
    public final void onSuccess(int code, String bodystring, Object t, Bundle param) {
        if (!activity.destroyed) {
            if (null != activity.responseListener) {
                BookNoteEditActivity.handleResponse(activity, bodystring, code, t);
            }
        }
    }

}
