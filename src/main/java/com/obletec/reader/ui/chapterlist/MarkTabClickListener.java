/*
 * Switches the chapter list to its bookmark tab. The click is ignored when the reader refuses a
 * tab switch. Otherwise it records the click, reloads the reader's bookmarks into the view, shows
 * only the bookmark layout, and shows the bookmark limit dialog once if the stored over-limit book
 * id matches this book.
 */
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
        if ( book.context != null && book.context instanceof BookReader && !( (BookReader) book.context ).canSwitchTab() ) {
            // The early return still calls onClickEventExit so every enter has its matching exit.
            NBSEventTraceEngine.onClickEventExit();
            return;
        }
        if ( book.context != null && book.context instanceof BookReader ) {
            book.showDataMessage( "book_list_clickMark", "" );
        }
        book.tabIndex = 1;
        BookReader bookreader = (BookReader) book.context;
        List<BookMark> list = bookreader.getBookMarks();
        // An empty list becomes null, matching the tab receiver, and message 68 with code "0"
        // redraws the tab.
        book.bookmarks = list != null && list.size() == 0 ? null : list;
        List<BookMark> list1 = book.bookmarks;
        book.handleMessage( "0", 68, null );
        book.applyThemeColors( book.themeIndex );
        book.chapterListLayout.setVisibility( 8 );
        book.mainPage.setVisibility( 8 );
        book.hideBooknoteFlag();
        book.booknoteLayout.setVisibility( 8 );
        book.bookmarkLayout.setVisibility( 0 );
        String s = AppPreferences.getBookmarkOverLimit();
        // When the book that reached the bookmark limit is this one, the limit tip shows once and
        // the marker is cleared in preferences.
        if ( book.contentId != null && book.contentId.equals( s ) ) {
            book.showBookmarkLimitDialog();
            AppPreferences.setBookmarkOverLimit( null );
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
