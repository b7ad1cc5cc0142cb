/*
 * Routes the primary menu button tap to the reader's shared menu action handler, wrapped in click
 * trace enter and exit calls.
 */
package com.obletec.bplusc.reader.comic;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class PrimaryActionClickListener implements View.OnClickListener {
    final ComicReader reader;

    PrimaryActionClickListener(ComicReader comicReader) {
        this.reader = comicReader;
    }

    @Override
    public final void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // The secondary action listener calls this same method, so both buttons behave
        // identically.
        this.reader.handleMenuAction();
        NBSEventTraceEngine.onClickEventExit();
    }
}
