/*
 * Switches the chapter list to its chapter tab. It sets tabIndex 0, applies the theme, shows the
 * chapter layout, hides the main page, bookmark and note layouts and their flags, and dispatches
 * chapter data when the context is a BookReader.
 */
package com.obletec.reader.ui.chapterlist;

import android.view.View;

import com.obletec.reader.BookReader;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ChapterTabClickListener implements View.OnClickListener {
    final ChapterListViewBook book;

    ChapterTabClickListener( ChapterListViewBook page ) {
        super();
        book = page;
    }

    @Override
    public final void onClick( View view ) {
        NBSEventTraceEngine.onClickEventEnter( view, this );
        // Switching is blocked only when the context is a BookReader whose canSwitchTab() is
        // false; any other context always switches.
        if ( book.context == null || !( book.context instanceof BookReader ) || ( (BookReader) book.context ).canSwitchTab() ) {
            book.tabIndex = 0;
            book.applyThemeColors( book.themeIndex );
            // 0 is View.VISIBLE and 8 is View.GONE.
            book.chapterListLayout.setVisibility( 0 );
            book.mainPage.setVisibility( 8 );
            book.bookmarkLayout.setVisibility( 8 );
            book.booknoteLayout.setVisibility( 8 );
            book.hideBookmarkFlag();
            book.hideBooknoteFlag();
            if ( book.context != null && book.context instanceof BookReader ) {
                book.dispatchChapterData();
            }
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
