/*
 * Click handler that runs the fragment's itemActions.onCancel between the NBS trace engine's enter
 * and exit calls, so leaving arrange mode is recorded as a traced click.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * A click listener that leaves the arrange mode.
 */
@NBSInstrumented
final class EditClickListener implements View.OnClickListener {
    final BookShelfFragment fragment;

    EditClickListener(final BookShelfFragment fragmentParam) {
        super();
        fragment = fragmentParam;
    }

    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        fragment.itemActions.onCancel();
        NBSEventTraceEngine.onClickEventExit();
    }
}
