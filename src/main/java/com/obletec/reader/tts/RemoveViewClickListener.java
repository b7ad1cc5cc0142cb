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
        owner.parentLayout.removeView((View) view.getTag());
        TtsBottomBar.updateOverlayVisibility(owner);
        NBSEventTraceEngine.onClickEventExit();
    }
}
