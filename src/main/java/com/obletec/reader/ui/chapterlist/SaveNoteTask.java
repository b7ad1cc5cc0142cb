package com.obletec.reader.ui.chapterlist;

import com.obletec.reader.bridge.ReaderService;
import com.obletec.reader.callback.ReaderTask;

final class SaveNoteTask extends ReaderTask {
    final ChapterListViewBook book;

    SaveNoteTask( ChapterListViewBook page ) {
        super();
        this.book = page;
    }

    @Override
    public final void execute() {
        // Saves selectedNote under the view's book id, chapter id and chapter name; skipped when
        // no note is selected.
        if ( book.selectedNote != null && ReaderService.getInstance() != null ) {
            ReaderService.getInstance().saveBookNote( book.context, book.bookId, book.chapterId, book.chapterName, book.selectedNote );
        }
    }
}
