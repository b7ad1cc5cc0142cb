package com.obletec.reader.ui.chapterlist;

import com.obletec.common.booknote.BookNote;
import com.obletec.reader.BookReader;
import com.obletec.reader.bridge.ReaderService;
import com.obletec.reader.ui.booknote.BookNoteOperationListener;
import com.obletec.utils.analytics.PerformanceTracker;

/**
 * Handles note-list edit, save and share; each records the note as book.selectedNote before
 * acting.
 */
final class NoteActionHandler implements BookNoteOperationListener {
    final ChapterListViewBook book;

    NoteActionHandler( ChapterListViewBook view_book ) {
        super();
        this.book = view_book;
    }

    @Override
    public final void onEdit( BookNote note ) {
        PerformanceTracker.trackEvent( book.context, "noteList_edit" );
        book.selectedNote = note;
        // With no note or no note operator, the selection is still recorded but nothing is edited.
        if ( note != null && BookReader.getNoteOperator() != null ) {
            BookReader.getNoteOperator().editNote( note );
        }
    }

    @Override
    public final void onSave( BookNote note ) {
        book.selectedNote = note;
        if ( note != null && BookReader.getNoteOperator() != null ) {
            BookReader.getNoteOperator().saveNote( note );
        }
    }

    @Override
    public final void onShare( BookNote note ) {
        PerformanceTracker.trackEvent( book.context, "noteList_share" );
        book.selectedNote = note;
        // Share only starts a status query with book.shareTarget; the note is passed through
        // selectedNote.
        if ( ReaderService.getInstance() != null ) {
            ReaderService.getInstance().queryStatus( book.context, book.shareTarget );
        }
    }
}
