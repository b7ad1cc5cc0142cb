package com.obletec.bplusc.recentlyread;

import android.content.Intent;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * The entry of the recently read block: opens the whole recently read list.
 */
@NBSInstrumented
final class FrameClickListener implements View.OnClickListener {
    final RecentlyReadBlock block;

    FrameClickListener(RecentlyReadBlock block) {
        this.block = block;
    }

    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        block.activity.startActivity(new Intent(block.activity, RecentlyReadMoreActivity.class));
        NBSEventTraceEngine.onClickEventExit();
    }
}
