/*
 * Closes a ListeningScrawlDialog at once when its image is tapped, by calling stopAndDismiss,
 * which also cancels the dialog's pending delayed close. The dialog's constructor attaches this
 * listener to its own image.
 */
package com.obletec.listenbook;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 点击 ScrawlDialog，主动关闭
 */
@NBSInstrumented
final class DismissClickListener implements View.OnClickListener {

    /**
     * 响一声 Dialog
     */
    final ListeningScrawlDialog dialog;

    /**
     * @param dialog
     *            响一声 Dialog
     */
    DismissClickListener(ListeningScrawlDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // The enter and exit trace calls wrap the dismissal, so the click tracer records the whole
        // handler.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        this.dialog.stopAndDismiss();
        NBSEventTraceEngine.onClickEventExit();
    }
}
