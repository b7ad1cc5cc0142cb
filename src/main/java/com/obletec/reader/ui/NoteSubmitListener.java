/*
 * Reader task that saves the controller's current note, with its book, chapter and content ids,
 * through the reader service. It does nothing when no note is current or no service exists;
 * sharing a note registers it.
 */
package com.obletec.reader.ui;

import com.obletec.reader.bridge.ReaderService;
import com.obletec.reader.callback.ReaderTask;

final class NoteSubmitListener extends ReaderTask {
    private final ReaderNoteController outer;

    NoteSubmitListener(ReaderNoteController outer) {
        this.outer = outer;
    }

    @Override
    public void execute() {
        if (outer.currentNote != null && ReaderService.getInstance() != null) {
            ReaderService.getInstance().saveBookNote(outer.context, outer.bookId, outer.chapterId, outer.contentId, outer.currentNote);
        }
    }
}
