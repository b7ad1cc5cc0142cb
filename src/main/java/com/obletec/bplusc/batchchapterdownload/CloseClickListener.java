/*
 * Finishes the batch pick activity when its close control is clicked.
 */
package com.obletec.bplusc.batchchapterdownload;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class CloseClickListener implements View.OnClickListener {
    final BatchDownloadPickActivity activity;

    CloseClickListener(final BatchDownloadPickActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        // The trace engine's enter and exit calls wrap the handler, and every return path must
        // reach the exit call.
        NBSEventTraceEngine.onClickEventEnter(view, this);
        activity.finish();
        NBSEventTraceEngine.onClickEventExit();
    }
}
