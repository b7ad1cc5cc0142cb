package com.obletec.booknote.ui;

import android.os.AsyncTask;

import com.obletec.booknote.notesmanager.UserNotesCacheManager;

/**
 * A note of the book was deleted: it leaves the book's cached notes too.
 */
final class NoteDeleteRefreshTask extends AsyncTask<Object, Void, Void> {

    final BookNoteSecondCallback callback;
    private final String contentId;
    private final String noteId;

    NoteDeleteRefreshTask(BookNoteSecondCallback callback) {
        this.callback = callback;
        this.contentId = callback.page.mContentId;
        this.noteId = callback.page.mNoteInfo.getNoteId();
    }

    @Override
    protected Void doInBackground(Object... params) {
        UserNotesCacheManager.getInstance().deleteSecondPageNote(contentId, noteId);
        return null;
    }
}
