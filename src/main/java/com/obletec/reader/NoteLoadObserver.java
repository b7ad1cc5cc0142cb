/*
 * When the notes processor reports its data loaded, refreshes the reader's notes and, if a note
 * view exists, calls showNotes("0", false) on it.
 */
package com.obletec.reader;

import com.obletec.reader.booknotes.BookNotesProcessor;

final class NoteLoadObserver implements BookNotesProcessor.DataLoaderObserver {
    NoteLoadObserver(BookReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onSuccess() {
        reader.refreshNotes();
        if (reader.noteView != null) {
            reader.noteView.showNotes("0", false);
        }
    }

    final BookReader reader;
}
