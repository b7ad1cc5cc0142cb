/*
 * Forwards clicks on the overlay's action button to the owning view's onButtonClick. The call is
 * wrapped between the tracing engine's enter and exit calls, so each click is recorded as one
 * traced event.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class OverlayClickListener implements View.OnClickListener {
    final AbstractOverlayView owner;

    OverlayClickListener(AbstractOverlayView abstractOverlayView) {
        owner = abstractOverlayView;
    }

    @Override
    public final void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        owner.onButtonClick();
        NBSEventTraceEngine.onClickEventExit();
    }
}
