package com.obletec.reader.ui.chapterlist;

import android.os.Bundle;

import com.obletec.common.booknote.BookNote;
import com.obletec.common.presenter.reader.DeleteUserNotePresenter;
import com.obletec.reader.BookReader;
import com.obletec.reader.bridge.ReaderService;
import com.obletec.reader.ui.booknote.BookNoteOperationListener;
import com.obletec.utils.analytics.PerformanceTracker;

/**
 * Handles note-list edit, delete and share; each records the note as book.currentNote before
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
        book.currentNote = note;
        // With no note or no note operator, the selection is still recorded but nothing is edited.
        if ( note != null && BookReader.getNoteOperator() != null ) {
            BookReader.getNoteOperator().editNote( note );
        }
    }

    /**
     * Asks the server to delete the note; the answer comes back as message 90 through the view's
     * request callback, which then removes the note from the reader.
     */
    @Override
    public final void onDelete( BookNote note ) {
        book.currentNote = note;
        if ( note != null && note.getNoteId() != null ) {
            Bundle bundle = new Bundle();
            bundle.putInt( "type", 3 );
            bundle.putString( "contentId", note.getContentId() );
            bundle.putString( "noteId", note.getNoteId() );
            book.deleteNotePresenter = new DeleteUserNotePresenter( 90, book.requestCallback, null );
            book.deleteNotePresenter.sendRequest( bundle );
        }
    }

    @Override
    public final void onShare( BookNote note ) {
        PerformanceTracker.trackEvent( book.context, "noteList_share" );
        book.currentNote = note;
        // Share only starts a status query for the book; the note is passed through currentNote.
        if ( ReaderService.getInstance() != null ) {
            ReaderService.getInstance().queryStatus( book.context, book.contentId );
        }
    }
}
