/*
 * Click handler for one grid cell: it reads the ChapterPositionTag set by
 * ChapterGridAdapter.getView and forwards the index, and the section as the id argument, to the
 * adapter's item click listener with a null parent.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ChapterItemClickListener implements View.OnClickListener {
    final ChapterGridAdapter adapter;

    ChapterItemClickListener(ChapterGridAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        ChapterGridAdapter.ChapterPositionTag tag = (ChapterGridAdapter.ChapterPositionTag) v.getTag();
        // Nothing is forwarded for cells without a tag or when no listener is set.
        if (!(this.adapter.onItemClickListener == null || tag == null)) {
            this.adapter.onItemClickListener.onItemClick(null, v, tag.index, tag.section);
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
