/*
 * Toggles selection on the chapter grid: a fully selected grid is cleared, otherwise every unread
 * chapter is selected. After that the select-all and delete buttons are updated and the manager's
 * selection snapshot is rebuilt.
 */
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
        // Nothing happens before the adapter exists or when it has no unread chapters.
        if (this.manager.chapterAdapter == null || this.manager.chapterAdapter.hasNoUnread()) {
            NBSEventTraceEngine.onClickEventExit();
            return;
        }
        if (this.manager.chapterAdapter.isAllSelected()) {
            this.manager.chapterAdapter.clearSelection();
        } else {
            this.manager.chapterAdapter.selectAllUnread();
        }
        this.manager.updateSelectAllButton();
        this.manager.updateDeleteButton();
        // Rebuilt after the adapter changed, so the snapshot matches the new selection.
        this.manager.selectedChapters = this.manager.getSelectedChapters();
        NBSEventTraceEngine.onClickEventExit();
    }
}
