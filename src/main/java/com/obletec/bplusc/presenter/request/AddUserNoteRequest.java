package com.obletec.bplusc.presenter.request;

import com.obletec.common.presenter.reader.UpdateUserNotePresenter;
import com.obletec.utils.net.RequestCallback;

/**
 * Saves a changed note (updateUserNote); the answer comes back under request id 88.
 */
public class AddUserNoteRequest extends UpdateUserNotePresenter {

    public AddUserNoteRequest(RequestCallback callback) {
        super(88, callback, null);
    }

    /** Drops the callback, so an answer that comes later is not delivered. */
    public void release() {
        destroy();
    }
}
