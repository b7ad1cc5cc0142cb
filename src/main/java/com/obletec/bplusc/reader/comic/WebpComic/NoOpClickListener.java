/*
 * Takes clicks and does nothing with them except pass them through the click trace hooks. It
 * stores the reader but never uses it.
 */
package com.obletec.bplusc.reader.comic.WebpComic;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class NoOpClickListener implements View.OnClickListener {
    final ComicReaderWebp reader;

    NoOpClickListener(ComicReaderWebp reader2) {
        this.reader = reader2;
    }

    @Override
    public final void onClick(View v) {
        // Enter and exit are called in pair, as in the other instrumented listeners.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        NBSEventTraceEngine.onClickEventExit();
    }
}
