/*
 * Forwards a click on a progress-view button to progressCallback.onFormatButtonClick, passing the
 * ReaderAction from the clicked view's tag. Nothing is forwarded when no callback is set, and the
 * call is wrapped in trace enter and exit calls.
 */
package com.obletec.reader.ui;

import android.view.View;

import com.obletec.config.action.ReaderAction;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ProgressViewClickListener implements
        View.OnClickListener {

    final ReaderProgressView view;

    ProgressViewClickListener(ReaderProgressView readerprogressview) {
        view = readerprogressview;
    }

    /**
     * The parameter shadows the field: this.view is the ReaderProgressView, and view is the
     * clicked button.
     */
    public final void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        if (this.view.progressCallback != null) {
            ReaderAction readeraction = (ReaderAction) view
                    .getTag();
            this.view.progressCallback.onFormatButtonClick(readeraction);
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
