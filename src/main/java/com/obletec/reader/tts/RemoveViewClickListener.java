/*
 * Click handler placed on a control inside an overlay. The overlay view to remove is read from the
 * clicked view's tag and detached from playerView. overlayView is cleared so the bar knows none is
 * shown.
 */
package com.obletec.reader.tts;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class RemoveViewClickListener implements View.OnClickListener {
    final TtsBottomBar owner;

    RemoveViewClickListener(TtsBottomBar owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        owner.playerView.removeView((View) view.getTag());
        owner.overlayView = null;
        NBSEventTraceEngine.onClickEventExit();
    }
}
