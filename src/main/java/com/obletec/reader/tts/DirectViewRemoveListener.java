/*
 * Dismisses an overlay by removing the clicked view itself from the bar's player view and clearing
 * the bar's overlay reference.
 */
package com.obletec.reader.tts;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * Removes the clicked view directly and refreshes state.
 */
@NBSInstrumented
final class DirectViewRemoveListener implements View.OnClickListener {
    final TtsBottomBar owner;

    DirectViewRemoveListener(TtsBottomBar owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        owner.playerView.removeView(view);
        // With overlayView null, AiHelpConfirmListener treats the overlay as gone and skips its
        // work.
        owner.overlayView = null;
        NBSEventTraceEngine.onClickEventExit();
    }
}
