/*
 * Reacts to the chapter-list broadcast only while a BookReader is the top activity, and refreshes
 * whichever tab is showing. Tab 0 dispatches chapter data again, tab 1 reloads the reader's
 * bookmarks, and tab 2 shows the loading dialog when the reader's note list is enabled.
 */
package com.obletec.reader.ui.chapterlist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.common.bookmark.BookMark;
import com.obletec.reader.BookReader;
import com.obletec.uilib.activity.ActivityStack;

import java.util.List;

final class ChapterListTabReceiver extends BroadcastReceiver {
    final ChapterListViewBook book;

    ChapterListTabReceiver( ChapterListViewBook chapter_list_tab_view_book ) {
        super();
        this.book = chapter_list_tab_view_book;
    }

    @Override
    public final void onReceive( Context context, Intent intent ) {
        ActivityStack.getInstance();
        if ( ActivityStack.getCurrentActivity() != null ) {
            ActivityStack.getInstance();
            // The action is compared without regard to case; any other action, or any other top
            // activity, is ignored.
            if ( ActivityStack.getCurrentActivity() instanceof BookReader && "CHAPTER_LIST_PAGEcom.ophone.reader.ui".equalsIgnoreCase(
                            intent.getAction() ) ) {
                new StringBuilder( "mTabFlag = " ).append( book.tabIndex );
                switch ( book.tabIndex ) {
                case 0:
                    book.dispatchChapterData();
                    break;

                case 1:
                    List<BookMark> list;
                    list = ( (BookReader) book.context ).getBookMarks();
                    // An empty bookmark list is stored as null and a null list stays null, so
                    // later code sees null for both; message 68 with code "0" then refreshes the
                    // tab.
                    book.bookmarks = list != null && list.size() == 0 ? null : list;
                    List<BookMark> list1 = book.bookmarks;
                    book.handleMessage( "0", 68, null );
                    break;

                case 2:
                    // Tab 2 only shows the dialog here; nothing is loaded in this method.
                    if ( BookReader.getCurrentReader() != null && BookReader.getCurrentReader().isNoteListEnabled() ) {
                        book.showLoadingDialog();
                    }
                    break;
                }
            }
        }
    }
}
