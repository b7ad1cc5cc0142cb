/*
 * Closes the ReaderErrorEditor screen on click without setting a result. Unless a result was set
 * earlier, the caller sees the default cancelled result, whereas the submit listener sets 301
 * first.
 */
package com.obletec.reader.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ChapterClickListener implements View.OnClickListener {
    final ReaderErrorEditor owner;

    ChapterClickListener(ReaderErrorEditor errorEditor) {
        this.owner = errorEditor;
    }

    @Override
    public final void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        this.owner.finish();
        NBSEventTraceEngine.onClickEventExit();
    }
}
