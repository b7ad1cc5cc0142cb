/*
 * Handles chapter list results for the list view, keyed by the load type. Type 5 with a list asks
 * the loader for its current chapters and passes them to handleChapterResult. Type 5 with no list
 * only updates the progress indicator. Every other type sends the list itself as message 67 with
 * code "0". Errors reset progress and are shown unless the reader suppresses load errors.
 */
package com.obletec.reader.ui.chapterlist;

import com.obletec.reader.BookReader;
import com.obletec.utils.model.ResponseInfo;

final class ReloadChapterCallback implements ChapterDataListener {
    final ChapterListViewBook book;

    ReloadChapterCallback( ChapterListViewBook page ) {
        super();
        this.book = page;
    }

    @Override
    public final void onChapterFetched( String chapter_id, ResponseInfo chapterList, int type ) {
        StringBuilder stringbuilder = new StringBuilder( "ChapterListGetterCallBack.onLoadSuccess() chapterListRsp != null  ->  " );
        stringbuilder.append( chapterList != null ).append( " loadType = " ).append( type );
        switch ( type ) {
        default:
            book.handleMessage( "0", 67, chapterList );
            if ( book.chapterListLayout != null ) {
                book.chapterListLayout.setProgress( -1 );
            }
            break;

        case 5:
            // A null list keeps progress at 3 while the loader reports loading; otherwise progress
            // is reset to -1.
            if ( chapterList == null ) {
                if ( book.chapterLoader.isLoading() ) {
                    if ( book.chapterListLayout != null ) {
                        book.chapterListLayout.setProgress( 3 );
                    }
                    break;
                }
                if ( book.chapterListLayout != null ) {
                    book.chapterListLayout.setProgress( -1 );
                }
                break;
            }
            // getCurrentChapter() supplies the loader's list instead of the callback's argument.
            // The flag passed on is false while the loader reports loading and true once it has
            // stopped.
            if ( book.chapterLoader.isLoading() ) {
                book.handleChapterResult( "0", book.chapterLoader.getCurrentChapter(), false );
            } else {
                book.handleChapterResult( "0", book.chapterLoader.getCurrentChapter(), true );
            }
            if ( book.chapterListLayout != null ) {
                book.chapterListLayout.setProgress( -1 );
            }
            break;
        }
    }

    /**
     * Progress is reset before the suppression check, so it is reset even when the message is not
     * shown.
     */
    @Override
    public final void onChapterMessage( String chapter_id, String message, int type ) {
        if ( book.chapterListLayout != null ) {
            book.chapterListLayout.setProgress( -1 );
        }
        if ( book.context == null || !( book.context instanceof BookReader ) || !( (BookReader) book.context ).suppressesLoadErrors() ) {
            book.handleMessage( message, 67, null );
        }
    }
}
