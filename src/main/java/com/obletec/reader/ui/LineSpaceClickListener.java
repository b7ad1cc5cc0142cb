/*
 * Handles the line spacing button of ReaderDisplaySettingView by telling the owner's listener,
 * when one is set, and logging an analytics event.
 */
package com.obletec.reader.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.obletec.utils.analytics.PerformanceTracker;

@NBSInstrumented
final class LineSpaceClickListener implements View.OnClickListener {
    final ReaderDisplaySettingView owner;

    LineSpaceClickListener(ReaderDisplaySettingView displaySettingsView) {
        this.owner = displaySettingsView;
    }

    @Override
    public final void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        if (this.owner.listener != null) {
            this.owner.listener.onLineSpaceClick();
        }

        // The event is logged even with no listener set, so it counts clicks rather than handled
        // actions.
        PerformanceTracker.trackEvent(owner.context, "bookReaderPage_lineSpace");

        NBSEventTraceEngine.onClickEventExit();
    }
}
