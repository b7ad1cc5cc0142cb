/*
 * Any click on the view it is set on calls the panel's showAiHelp with false, between the trace
 * engine's enter and exit calls.
 */
package com.obletec.reader.tts;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ToggleClickListener implements View.OnClickListener {
    final TtsBottomBar panel;

    ToggleClickListener(TtsBottomBar panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(android.view.View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
        panel.showAiHelp(false);
        NBSEventTraceEngine.onClickEventExit();
    }
}
