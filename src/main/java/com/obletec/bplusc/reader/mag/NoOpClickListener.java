/*
 * Click listener whose handler only makes the trace enter and exit calls. It changes no state, and
 * onClick never uses the stored reader.
 */
package com.obletec.bplusc.reader.mag;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 无操作点击事件
 *
 */
@NBSInstrumented
final class NoOpClickListener implements View.OnClickListener {
    final MagazineReader reader;
    NoOpClickListener(MagazineReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        NBSEventTraceEngine.onClickEventExit();
    }
}
