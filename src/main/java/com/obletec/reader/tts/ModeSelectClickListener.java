/*
 * Forwards a click on a mode button to the mode select view's listener, passing the ReaderAction
 * stored as that button's tag.
 */
package com.obletec.reader.tts;

import android.view.View;

import com.obletec.config.action.ReaderAction;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * Mode button click listener: reports the mode stored in the view's tag.
 */
@NBSInstrumented
final class ModeSelectClickListener implements View.OnClickListener {
    final TTSModeSelectView ownerView;

    ModeSelectClickListener(TTSModeSelectView ownerView) {
        this.ownerView = ownerView;
    }

    @Override
    public final void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // With no listener set, the click is otherwise ignored.
        if (ownerView.modeListener != null) {
            // The tag must be a ReaderAction or null; null is passed through unchanged.
            ownerView.modeListener.onActionChanged((ReaderAction) view.getTag());
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
