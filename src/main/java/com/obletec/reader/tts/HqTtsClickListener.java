/*
 * Click handler that passes the HQTTS action to the bar's voiceController and does nothing when
 * none is set. The trace-engine enter and exit calls bracket the work for click instrumentation,
 * so the exit call must stay after the forwarding step.
 */
package com.obletec.reader.tts;

import android.view.View;

import com.obletec.config.action.ReaderAction;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class HqTtsClickListener implements View.OnClickListener {
    final TtsBottomBar owner;

    HqTtsClickListener(TtsBottomBar owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        if (owner.voiceController != null) {
            owner.voiceController.onActionChanged(ReaderAction.HQTTS);
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
