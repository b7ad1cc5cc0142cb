/*
 * Handles a chapter list fetched by the pending next loader. That loader is promoted to
 * chapterLoader, the view is marked online, and the list is passed on with refreshOnly. The new
 * loader is then told to load more using the view's refreshing state. Error messages are shown
 * unless the reader suppresses load errors.
 */
package com.obletec.reader.ui.chapterlist;

import com.obletec.reader.BookReader;
import com.obletec.utils.model.ResponseInfo;

final class RefreshLoadCallback implements ChapterDataListener {
    final boolean refreshOnly;
    final ChapterListViewBook chapterListView;

    RefreshLoadCallback( ChapterListViewBook chapter_list_view_book, boolean refresh_only ) {
        super();
        this.chapterListView = chapter_list_view_book;
        this.refreshOnly = refresh_only;
    }

    @Override
    public final void onChapterFetched( String chapter_id, ResponseInfo chapterList, int type ) {
        // Acts only while a next loader is pending; once it is promoted and cleared, later results
        // are ignored.
        if ( chapterListView.nextChapterLoader != null ) {
            chapterListView.chapterLoader = chapterListView.nextChapterLoader;
            chapterListView.nextChapterLoader = null;
            chapterListView.isOnline = true;
            chapterListView.handleChapterResult( "0", chapterList, refreshOnly );
            if ( chapterListView.chapterLoader != null ) {
                // setLoading is passed isRefreshing(), so the promoted loader starts fetching the
                // remaining chapters.
                chapterListView.chapterLoader.setLoading( chapterListView.isRefreshing() );
            }
            if ( !refreshOnly ) {
                chapterListView.chapterListLayout.setProgress( -1 );
            }
        }
    }

    @Override
    public final void onChapterMessage( String chapter_id, String message, int type ) {
        if ( chapterListView.context == null || !( chapterListView.context instanceof BookReader )
                || !( (BookReader) chapterListView.context ).suppressesLoadErrors() ) {
            chapterListView.handleMessage( message, 67, null );
            if ( !refreshOnly ) {
                chapterListView.chapterListLayout.setProgress( -1 );
            }
        } else if ( refreshOnly ) {
            chapterListView.dismissLoadingDialog();
        } else {
            chapterListView.chapterListLayout.setProgress( -1 );
        }
    }
}
