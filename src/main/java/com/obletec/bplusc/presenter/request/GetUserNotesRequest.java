package com.obletec.bplusc.presenter.request;

import com.obletec.common.presenter.reader.AddUserNotePresenter;
import com.obletec.utils.net.RequestCallback;

/**
 * Adds a note to a book (addUserNotes); the answer comes back under request id 89.
 */
public class GetUserNotesRequest extends AddUserNotePresenter {

    public GetUserNotesRequest(RequestCallback callback, Class<?> cls) {
        super(89, callback, cls);
    }
}
