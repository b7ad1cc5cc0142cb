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
        // Saves the current note under the view's book id and chapter id with the note's chapter name; skipped when
        // no note is selected.
        if ( book.currentNote != null && ReaderService.getInstance() != null ) {
            ReaderService.getInstance().saveBookNote( book.context, book.contentId, book.chapterId, book.currentNote.getChapterName(), book.currentNote );
        }
    }
}
