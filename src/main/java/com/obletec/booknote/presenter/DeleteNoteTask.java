package com.obletec.booknote.presenter;

import android.os.AsyncTask;

import com.obletec.booknote.notesmanager.UserNotesCacheManager;

/**
 * A published note was deleted on the server: its book's cached notes are deleted too.
 */
final class DeleteNoteTask extends AsyncTask<Object, Void, Void> {

    final PublishNoteRequestListener listener;
    private final String contentId;

    DeleteNoteTask(PublishNoteRequestListener listener) {
        this.listener = listener;
        this.contentId = listener.publishNoteControl.mDeleteContentId;
    }

    @Override
    protected Void doInBackground(Object... params) {
        UserNotesCacheManager.getInstance().deletePublishNote(contentId);
        return null;
    }
}
