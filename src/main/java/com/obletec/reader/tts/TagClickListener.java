/*
 * Forwards a click to the panel's pause listener with the ReaderAction kept as the view's tag;
 * with no pause listener set, only the trace calls run.
 */
package com.obletec.reader.tts;

import android.view.View;

import com.obletec.config.action.ReaderAction;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class TagClickListener implements View.OnClickListener {
    final TtsBottomBar panel;

    TagClickListener(TtsBottomBar panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(android.view.View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
        if (panel.pauseListener != null) {
            panel.pauseListener.onPlayStateChanged((ReaderAction) v.getTag());
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
