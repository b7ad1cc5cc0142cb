package com.obletec.reader.tts;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * Removes the view stored in the clicked view's tag, refreshes state,
 * and posts the owner's runnable after one second.
 */
@NBSInstrumented
final class TaggedItemRemoveListener implements View.OnClickListener {
    final TtsBottomBar owner;

    TaggedItemRemoveListener(TtsBottomBar owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // The clicked view's tag must hold the view to remove.
        owner.playerView.removeView((View) view.getTag());
        owner.overlayView = null;
        // dismissRunnable runs one second after the removal. Each click posts it once more.
        owner.postDelayed(owner.dismissRunnable, 1000L);
        NBSEventTraceEngine.onClickEventExit();
    }
}
