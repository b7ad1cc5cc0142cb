package com.obletec.reader;

import com.obletec.reader.note.BookNoteManager;

/** Takes the note changes for the reader. */
final class ReaderNoteListener implements BookNoteManager.Listener {
    final BookReader reader;

    ReaderNoteListener(BookReader reader) {
        this.reader = reader;
    }
}
