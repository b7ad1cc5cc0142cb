/*
 * On a click, hides the content view's note thumbnail and then records the
 * para_note_thunbnail_image event through PerformanceTracker, using the view's activity. The
 * NBSEventTraceEngine enter and exit calls wrap both steps.
 */
package com.obletec.reader.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.obletec.utils.analytics.PerformanceTracker;

@NBSInstrumented
final class NoteThumbnailClickListener implements View.OnClickListener {
    final ReaderContentView noteView;

    NoteThumbnailClickListener(ReaderContentView view) {
        this.noteView = view;
    }

    @Override
    public final void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);

        this.noteView.hideThumbnail();
        PerformanceTracker.trackEvent(this.noteView.activity, "para_note_thunbnail_image");

        NBSEventTraceEngine.onClickEventExit();
    }
}
