package com.obletec.reader.ui.chapterlist;

import android.view.View;

import com.obletec.common.bookmark.BookMark;
import com.obletec.reader.BookReader;
import com.obletec.utils.preferences.AppPreferences;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

@NBSInstrumented
final class MarkTabClickListener implements View.OnClickListener {
    final ChapterListViewBook book;

    MarkTabClickListener( ChapterListViewBook page ) {
        super();
        book = page;
    }

    @Override
    public final void onClick( View view ) {
        NBSEventTraceEngine.onClickEventEnter( view, this );
        // The early return must still close the trace, as the normal path does at the end.
        if ( book.context != null && book.context instanceof BookReader && !( (BookReader) book.context ).canSwitchTab() ) {
            NBSEventTraceEngine.onClickEventExit();
            return;
        }
        if ( book.context != null && book.context instanceof BookReader ) {
            book.logClick( "book_list_clickMark", "" );
        }
        book.currentTab = 1;
        // From here on the context must be a BookReader.
        BookReader bookreader = (BookReader) book.context;
        List<BookMark> list = bookreader.getBookMarks();
        // An empty list is stored as null; the bookmark view is then refreshed and "0" reported
        // for kind 68.
        book.bookmarks = list != null && list.size() == 0 ? null : list;
        List<BookMark> list1 = book.bookmarks;
        ChapterListViewBook.updateBookmarkView();
        book.onLoadResult( "0", 68, null );
        ChapterListViewBook.switchTab( book, book.tabView );
        book.chapterListLayout.setVisibility( 8 );
        book.mainLayout.setVisibility( 8 );
        book.hideBooknoteFlag();
        book.booknoteLayout.setVisibility( 8 );
        book.bookmarkLayout.setVisibility( 0 );
        String s = AppPreferences.getBookmarkOverLimit();
        // When the stored over-limit value matches this view's, the marker is cleared both on the
        // view and in preferences.
        if ( book.bookmarkOverLimit != null && book.bookmarkOverLimit.equals( s ) ) {
            ChapterListViewBook.clearBookmarkOverLimit( book );
            AppPreferences.setBookmarkOverLimit( null );
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
