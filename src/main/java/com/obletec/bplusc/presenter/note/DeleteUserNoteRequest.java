package com.obletec.bplusc.presenter.note;

import com.obletec.bplusc.presenter.booknote.DeleteUserNotePresenter;
import com.obletec.utils.net.RequestCallback;

/**
 * Deletes notes of a book (deleteUserNotes); the answer comes back under request id 90.
 */
public class DeleteUserNoteRequest extends DeleteUserNotePresenter {

    public DeleteUserNoteRequest(RequestCallback callback) {
        super(90, callback, null);
    }

    /** Drops the callback, so an answer that comes later is not delivered. */
    public void release() {
        destroy();
    }
}
