/*
 * Handles the back control on the chapter list. When the list's context is a BookReader it first
 * logs an analytics event, then calls onSecondaryAction() on the context as a ReaderCallback and
 * dismisses the list's loading dialog.
 */
package com.obletec.reader.ui.chapterlist;

import android.view.View;

import com.obletec.reader.BookReader;
import com.obletec.reader.ui.ReaderCallback;
import com.obletec.utils.analytics.PerformanceTracker;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class BackToReaderClickListener implements View.OnClickListener {
    final ChapterListViewBook book;

    BackToReaderClickListener( ChapterListViewBook page ) {
        super();
        book = page;
    }

    @Override
    public final void onClick( View view ) {
        // The enter and exit calls to NBSEventTraceEngine bracket the whole handler, so the exit
        // at the end has to stay the last step.
        NBSEventTraceEngine.onClickEventEnter( view, this );
        if ( book.context != null && book.context instanceof BookReader ) {
            PerformanceTracker.trackEvent( book.context, "bookReaderPage_clickChapter_back" );
        }
        ( (ReaderCallback) book.context ).onSecondaryAction();
        book.dismissLoadingDialog();
        NBSEventTraceEngine.onClickEventExit();
    }
}
