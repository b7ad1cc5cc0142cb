/*
 * Click handler that calls the fragment's onShelfAction between the NBS trace engine's
 * onClickEventEnter and onClickEventExit, so the click is recorded by the instrumentation; it
 * holds no state beyond the fragment reference.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * A click listener that forwards to the fragment's shelf action.
 */
@NBSInstrumented
final class ShelfActionClickListener implements View.OnClickListener {
    final BookShelfFragment fragment;

    ShelfActionClickListener(final BookShelfFragment fragmentParam) {
        super();
        fragment = fragmentParam;
    }

    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        fragment.onShelfAction();
        NBSEventTraceEngine.onClickEventExit();
    }
}
