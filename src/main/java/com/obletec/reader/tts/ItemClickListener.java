/*
 * Forwards a click to the panel's voice controller, passing the ReaderAction kept as the clicked
 * view's tag, between the trace engine's enter and exit calls.
 */
package com.obletec.reader.tts;

import android.view.View;

import com.obletec.config.action.ReaderAction;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ItemClickListener implements View.OnClickListener {
    final TtsBottomBar panel;

    ItemClickListener(TtsBottomBar panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(android.view.View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
        if (panel.voiceController != null) {
            // The tag must be a ReaderAction or null, otherwise the cast throws; with no voice
            // controller set, the click does nothing.
            panel.voiceController.onActionChanged((ReaderAction) v.getTag());
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
