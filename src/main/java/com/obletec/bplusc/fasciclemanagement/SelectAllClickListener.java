package com.obletec.bplusc.fasciclemanagement;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class SelectAllClickListener implements View.OnClickListener {
    final ComicDownloadManager manager;

    SelectAllClickListener(ComicDownloadManager comicdownloadmanager) {
        manager = comicdownloadmanager;
    }

    @Override
    public final void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // With no helper or an empty list there is nothing to toggle, so the trace is closed
        // before returning.
        if (this.manager.selectionHelper == null || this.manager.selectionHelper.isEmpty()) {
            NBSEventTraceEngine.onClickEventExit();
            return;
        }
        // This is a toggle: when everything is already selected, a tap clears the whole selection.
        if (this.manager.selectionHelper.isAllSelected()) {
            this.manager.selectionHelper.deselectAll();
        } else {
            this.manager.selectionHelper.selectAll();
        }
        this.manager.updateSelectAllButton();
        this.manager.updateDeleteButton();
        // The list is recomputed after toggling so that the stored list matches the new selection.
        this.manager.selectedChapterList = this.manager.getSelectedChapters();
        NBSEventTraceEngine.onClickEventExit();
    }
}
