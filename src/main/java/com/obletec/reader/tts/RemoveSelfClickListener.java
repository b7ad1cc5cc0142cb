/*
 * Click handler for an overlay that removes the clicked view itself from playerView and clears
 * overlayView; unlike RemoveViewClickListener, it needs no tag because the overlay is its own
 * click target.
 */
package com.obletec.reader.tts;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class RemoveSelfClickListener implements View.OnClickListener {
    final TtsBottomBar owner;

    RemoveSelfClickListener(TtsBottomBar owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        owner.playerView.removeView(view);
        owner.overlayView = null;
        NBSEventTraceEngine.onClickEventExit();
    }
}
