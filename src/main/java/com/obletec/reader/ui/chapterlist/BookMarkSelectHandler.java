/*
 * Receives bookmark delete events from the bookmark list and passes each deleted bookmark straight
 * to the chapter list's removeBookmark.
 */
package com.obletec.reader.ui.chapterlist;

import com.obletec.common.bookmark.BookMark;
import com.obletec.reader.ui.BookmarkOperateListener;

final class BookMarkSelectHandler implements BookmarkOperateListener {
    final ChapterListViewBook book;

    BookMarkSelectHandler( ChapterListViewBook view_book ) {
        super();
        this.book = view_book;
    }

    @Override
    public final void onBookmarkDelete( BookMark bookmark ) {
        book.removeBookmark( bookmark );
    }
}
