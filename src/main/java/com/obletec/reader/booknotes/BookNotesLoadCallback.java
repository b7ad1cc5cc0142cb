/*
 * Receives the outcome of a server note load for a BookNotesProcessor. Success ends the updating
 * state, marks server data as received and merges the list with mergeServerData(list, true).
 * Failure only ends the updating state. Neither outcome touches a processor that is aborted.
 */
package com.obletec.reader.booknotes;

import com.obletec.common.booknote.BookNote;
import com.obletec.reader.ui.booknote.BookNoteLoader;

import java.util.List;

final class BookNotesLoadCallback implements BookNoteLoader.NotesLoadListener {

    final BookNotesProcessor processor;

    BookNotesLoadCallback(BookNotesProcessor p) {
        processor = p;
    }

    @Override
    public final void onLoadSuccess(List<BookNote> list) {
        if (processor.mIsAborted) {
            return;
        }
        processor.mIsUpdatingFromServer = false;
        processor.mHasUpdateFromServer = true;
        processor.mergeServerData(list, true);

    }

    @Override
    public final void onLoadFailed() {
        if (!processor.mIsAborted) {
            processor.mIsUpdatingFromServer = false;
        }
    }

}
