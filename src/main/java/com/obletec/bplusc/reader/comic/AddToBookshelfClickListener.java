/*
 * Handles the reader menu's add-to-bookshelf tap. It logs an analytics event, closes the tools bar
 * popup, then passes the reader to the static paging save routine.
 */
package com.obletec.bplusc.reader.comic;

import android.view.View;

import com.obletec.utils.analytics.PerformanceTracker;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class AddToBookshelfClickListener implements View.OnClickListener {
    final ComicReader reader;

    AddToBookshelfClickListener(ComicReader comicReader) {
        this.reader = comicReader;
    }

    @Override
    public final void onClick(View view) {
        // The trace engine's enter call pairs with the exit call at the end of onClick, so any new
        // early return must still reach onClickEventExit.
        NBSEventTraceEngine.onClickEventEnter(view, this);
        PerformanceTracker.trackEvent(this.reader.context, "comic_reader_menu_add_bookshelf");
        this.reader.toolsBar.hidePopView();
        ComicReader.saveRecordWithPaging(this.reader);
        NBSEventTraceEngine.onClickEventExit();
    }
}
