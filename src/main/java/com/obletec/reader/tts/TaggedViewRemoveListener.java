/*
 * Dismisses an overlay by removing the view held in the clicked view's tag, not the clicked view,
 * from the bar's player view, then clears the bar's overlay reference.
 */
package com.obletec.reader.tts;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * Removes the view stored in the clicked view's tag and refreshes state.
 */
@NBSInstrumented
final class TaggedViewRemoveListener implements View.OnClickListener {
    final TtsBottomBar owner;

    TaggedViewRemoveListener(TtsBottomBar owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // The tag must be set before the click.
        owner.playerView.removeView((View) view.getTag());
        owner.overlayView = null;
        NBSEventTraceEngine.onClickEventExit();
    }
}
