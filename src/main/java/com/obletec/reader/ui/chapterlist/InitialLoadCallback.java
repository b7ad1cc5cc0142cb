/*
 * Handles the result of the chapter list's first load. A fetched list is stored, the view is
 * updated and the current chapter is marked before the loading dialog closes. A message only
 * closes the dialog.
 */
package com.obletec.reader.ui.chapterlist;

import com.obletec.utils.model.ResponseInfo;

final class InitialLoadCallback implements ChapterDataListener {
    final ChapterListViewBook book;

    InitialLoadCallback( ChapterListViewBook chapter_list_view_book ) {
        super();
        this.book = chapter_list_view_book;
    }

    @Override
    public final void onChapterFetched( String chapter_id, ResponseInfo chapterList, int type ) {
        book.chapterList = chapterList;
        if ( book.chapterList != null ) {
            // A chapter id that is already set is kept; only a null one is filled from the list's
            // getNextToken().
            if ( book.chapterId == null ) {
                book.chapterId = book.chapterList.getNextToken();
            }
            book.startIndex = 1;
            book.updateData();
            book.updateCurrentChapter( book.chapterId );
            book.dismissLoadingDialog();
        }
    }

    @Override
    public final void onChapterMessage( String chapter_id, String message, int type ) {
        book.dismissLoadingDialog();
    }
}
