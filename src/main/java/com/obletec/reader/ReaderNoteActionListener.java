/*
 * Receives note and selection events from the reader's content view and turns them into BookReader
 * actions. A note click works on the current text selection when a note is already selected or
 * none is given, and on the given note otherwise. In both cases the toolbar action is mapped
 * through SwitchMapHolder.toolBarSwitchMap. The other callbacks open the note editor or note
 * details, share a submitted or current note, and start the per-chapter note count request that
 * ChapterNoteCountCallback2 answers.
 */
package com.obletec.reader;

import android.annotation.SuppressLint;

import com.obletec.common.booknote.BookNote;
import com.obletec.reader.chapter.NoteCountManager;
import com.obletec.reader.presenter.model.ChapterInfo2Rsp;
import com.obletec.reader.ui.ReaderContentView;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.preferences.LoginPreferences;
import com.neusoft.html.page.PositionInfo;

final class ReaderNoteActionListener implements ReaderContentView.NoteActionListener
{
    final BookReader reader;
    
    ReaderNoteActionListener( final BookReader bookReader )
    {
        reader = bookReader;
    }
    
    @Override
    @SuppressLint( { "NewApi" } )
    public final void onNoteClick( final BookNote note, final int toolbarAction )
    {
        // The selection branch runs whenever noteSelected is set, even if a note is passed, so
        // that note's own quote and content are then ignored.
        if( ( reader.noteSelected ) || ( note == null ) )
        {
            // The selection is stored on the reader first, because sharing, copying and
            // CorrectMistakeTask all read selectedQuote. The position's text is preferred, and the
            // controller's selected text is the fallback when there is no position.
            reader.selectionPosition = reader.selectionController.getSelection();
            if( reader.selectionPosition != null )
            {
                reader.selectedQuote = reader.selectionPosition.getText();
            }
            else
            {
                reader.selectedQuote = reader.selectionController.getSelectedText();
            }
            
            // toolbarAction is one-based: action 1 reads entry 0, and 0 or less would index
            // outside the table. This branch has no delete case and is the only one with case 7,
            // which marks the selection.
            switch( SwitchMapHolder.toolBarSwitchMap[toolbarAction - 1] )
            {
                case 1:
                    PerformanceTracker.trackEvent( reader.context, "bookReaderPage_share" );
                    reader.dismissNoteMenu();
                    
                    // With no quote, a guide toast is shown instead of sharing.
                    if( reader.selectedQuote != null )
                    {
                        // Shares with the values from getUserHeadUrlForOther and
                        // getNickNameForOther and with null content, because a plain selection has
                        // no note text.
                        BookReader.shareQuote( reader, AppPreferences.getUserHeadUrlForOther(), LoginPreferences.getNickNameForOther(),
                                reader.selectedQuote, null );
                    }
                    else
                    {
                        ToastUtil.showToast( reader, reader.getResources().getString( R.string.bookreader_share_guide ) );
                    }
                    
                    break;
                
                case 2:
                    BookReader.copyText( reader, reader.selectedQuote );
                    break;
                
                case 4:
                    PerformanceTracker.trackEvent( reader.context, "bookReaderPage_editNote" );
                    if( reader.selectionController != null )
                    {
                        // Reads the selection from the controller again rather than using the
                        // selectionPosition stored above.
                        final PositionInfo p = reader.selectionController.getSelection();
                        BookReader.showNoteEditor( reader, p );
                    }
                    break;
                
                case 5:
                    BookReader.searchSelection( reader );
                    break;
                
                case 7:
                    if( reader.selectionController != null )
                    {
                        final PositionInfo p = reader.selectionController.getSelection();
                        BookReader.markSelection( reader, p );
                    }
                    break;
            }
        }
        else
        {
            // For an existing note, the quote comes from the note itself and its content is passed
            // on when sharing.
            reader.selectedQuote = note.getQuote();
            final String pra = note.getContent();
            
            switch( SwitchMapHolder.toolBarSwitchMap[toolbarAction - 1] )
            {
                case 1:
                    PerformanceTracker.trackEvent( reader.context, "bookReaderPage_share" );
                    reader.dismissNoteMenu();
                    
                    if( reader.selectedQuote != null )
                    {
                        BookReader.shareQuote( reader, AppPreferences.getUserHeadUrlForOther(), LoginPreferences.getNickNameForOther(),
                                reader.selectedQuote, pra );
                    }
                    else
                    {
                        ToastUtil.showToast( reader, reader.getResources().getString( R.string.bookreader_share_guide ) );
                    }
                    
                    break;
                
                case 2:
                    BookReader.copyText( reader, reader.selectedQuote );
                    break;
                
                // Deleting is offered only for existing notes, and the note menu is dismissed
                // afterwards.
                case 3:
                    reader.deleteNote( note );
                    reader.dismissNoteMenu();
                    break;
                
                case 4:
                    PerformanceTracker.trackEvent( reader.context, "bookReaderPage_editNote" );
                    // A paragraph end position of 0 counts as unset. It is filled from the reader
                    // view, after the note's end position is converted to a content position,
                    // before the editor opens.
                    if( note.getParaEndPosition() == 0 )
                    {
                        note.setParaEndPosition( reader.readerView.getParaEndPosition( reader.pageLoader.toContentPosition( note.getEndPosition() ), true ) );
                    }
                    reader.editNote( note );
                    reader.dismissNoteMenu();
                    break;
                
                case 5:
                    BookReader.searchSelection( reader );
                    break;
            }
        }
    }
    
    @Override
    public final void onRefresh()
    {
        // A refresh closes the note menu only while a note is selected.
        if( reader.noteSelected )
        {
            reader.dismissNoteMenu();
        }
    }
    
    @Override
    public final void onSelection( final PositionInfo p )
    {
        @SuppressWarnings( "unused" )
        final String word = reader.selectedWord;
        BookReader.showNoteEditor( reader, p );
    }
    
    @Override
    public final void onNoteRequest( final String chapterID, final String noteID )
    {
        if( reader.actionDelegate != null )
        {
            reader.actionDelegate.openNoteDetail( chapterID, noteID );
        }
    }
    
    @Override
    public final void onChapterInfo( final ChapterInfo2Rsp chapter )
    {
        // Each request gets its own callback bound to this chapter, so overlapping requests for
        // different chapters each update their own chapter object.
        NoteCountManager.getInstance().loadNoteCount( reader.contentId, chapter, new ChapterNoteCountCallback2( this, chapter ) );
    }
    
    @Override
    public final void onNoteSubmit( String quote, String content, String noteID, String time )
    {
        if( reader.selectionController != null )
        {
            // The selection is hidden before the submitted note is shared.
            reader.selectionController.hideSelection();
        }
        
        BookReader.shareQuote( reader, noteID, time, quote, content );
    }
    
    @Override
    public final void onDismiss()
    {
        // On dismissal a current note is shared. Clearing the selection and resetting note state
        // happen only when a selection controller exists.
        if( reader.currentNote != null )
        {
            BookReader.shareQuote( reader, AppPreferences.getUserHeadUrlForOther(), LoginPreferences.getNickNameForOther(),
                    reader.currentNote.getQuote(), reader.currentNote.getContent() );
            
            if( reader.selectionController != null )
            {
                reader.selectionController.clearSelection();
                BookReader.resetNoteState( reader );
            }
        }
    }
    
    @Override
    public final boolean isReady()
    {
        // Ready means the note popup exists and is currently shown.
        return ( reader.notePopup != null ) && ( reader.notePopup.isShown() );
    }
}
