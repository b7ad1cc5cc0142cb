/*
 * Dismisses an overlay by removing the clicked view itself from the bar's player view and clearing
 * the bar's overlay reference, the same steps as DirectViewRemoveListener.
 */
package com.obletec.reader.tts;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * Removes the clicked view from its parent and refreshes state.
 */
@NBSInstrumented
final class ViewRemoveClickListener implements View.OnClickListener {
    final TtsBottomBar owner;

    ViewRemoveClickListener(TtsBottomBar owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // A clicked view that is not a direct child of playerView stays where it is.
        owner.playerView.removeView(view);
        owner.overlayView = null;
        NBSEventTraceEngine.onClickEventExit();
    }
}
