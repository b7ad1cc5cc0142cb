/*
 * Consumes clicks on its view without doing anything beyond the click trace hooks, so a tap there
 * reaches no view behind it.
 */
package com.obletec.bplusc.reader.comic.WebpComic;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class EmptyMenuClickListener implements View.OnClickListener {
    final ComicReaderWebp reader;

    EmptyMenuClickListener(ComicReaderWebp reader2) {
        this.reader = reader2;
    }

    @Override
    public final void onClick(View v) {
        // Only the trace enter and exit calls run, and the reader field is never read.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        NBSEventTraceEngine.onClickEventExit();
    }
}
