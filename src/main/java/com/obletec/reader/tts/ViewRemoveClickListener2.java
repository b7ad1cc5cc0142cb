/*
 * Removes the clicked view from the panel's player view and clears the panel's overlay reference,
 * so the tapped overlay disappears.
 */
package com.obletec.reader.tts;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ViewRemoveClickListener2 implements View.OnClickListener {
    final TtsBottomBar panel;

    ViewRemoveClickListener2(TtsBottomBar panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(android.view.View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
        // The view removes itself, so v must be a child of panel.playerView.
        panel.playerView.removeView(v);
        // Cleared after removal, so the panel holds no reference to the detached view.
        panel.overlayView = null;
        NBSEventTraceEngine.onClickEventExit();
    }
}
