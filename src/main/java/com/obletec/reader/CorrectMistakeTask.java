/*
 * Sends a reading-mistake report for the selected quote and then closes the error report popup.
 * ReaderErrorListener.onReportError builds it with the chosen mistake type and the free text, and
 * passes it to the action delegate's runAfterLogin.
 */
package com.obletec.reader;

import android.os.Bundle;

import com.obletec.reader.callback.ReaderTask;
import com.obletec.reader.presenter.CorrectReadMistakePresenter;

final class CorrectMistakeTask extends ReaderTask
{
    
    final ReaderErrorListener owner;
    
    final String              mistakeType;
    
    final String              otherContent;
    
    CorrectMistakeTask( final ReaderErrorListener listener, final String type, final String other )
    {
        owner = listener;
        mistakeType = type;
        otherContent = other;
    }
    
    @Override
    public final void execute()
    {
        CorrectReadMistakePresenter corrPresenter =
                new CorrectReadMistakePresenter( 223, owner.reader.requestCallback, null );
        // The bundle carries the book id, the chapter id, the mistake type, the selected quote and
        // the extra text. Because getChapterID is called on chapterInfo, chapterInfo must be
        // non-null when execute runs.
        Bundle bundle = new Bundle();
        bundle.putString( "contentId", owner.reader.contentId );
        bundle.putString( "chapterId", owner.reader.chapterInfo.getChapterID() );
        bundle.putString( "mistakeType", mistakeType );
        bundle.putString( "quote", owner.reader.selectedQuote );
        bundle.putString( "otherContent", otherContent );
        corrPresenter.sendRequest( bundle );
        // The request is sent either way, but the popup is only closed while the report view
        // exists.
        if( owner.reader.errorReportView != null )
        {
            owner.reader.popupManager.dismiss();
            BookReader.closeErrorReport( owner.reader );
        }
    }
}
