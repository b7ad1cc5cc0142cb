/*
 * Click handler that runs the fragment's itemActions.onRefresh between the NBS trace engine's
 * enter and exit calls, so the action is recorded as a traced click; ArrangerActionListener's
 * onRefresh marks every item of the current folder checked.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * A click listener that checks all items of the current folder.
 */
@NBSInstrumented
final class SelectAllClickListener implements View.OnClickListener {
    final BookShelfFragment fragment;

    SelectAllClickListener(final BookShelfFragment fragmentParam) {
        super();
        fragment = fragmentParam;
    }

    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        fragment.itemActions.onRefresh();
        NBSEventTraceEngine.onClickEventExit();
    }
}
