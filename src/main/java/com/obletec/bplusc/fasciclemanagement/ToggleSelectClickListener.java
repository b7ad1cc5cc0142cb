/*
 * Handles taps on a group label in ComicDownloadManager. The tapped view is activated and the
 * previously selected one is deactivated. The manager then enters grouped mode, filters the
 * chapter grid by the label's text and refreshes the grid.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ToggleSelectClickListener implements View.OnClickListener {
    final ComicDownloadManager downloadManager;

    ToggleSelectClickListener(ComicDownloadManager downloadManager) {
        this.downloadManager = downloadManager;
    }

    @Override
    public final void onClick(View v) {
        boolean z = true;
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // The view is activated before the check below, so isActivated() reads true and
        // groupedMode is set.
        v.setActivated(true);
        if (!(this.downloadManager.selectedGroupView == null || this.downloadManager.selectedGroupView == v)) {
            this.downloadManager.selectedGroupView.setActivated(false);
        }
        ComicDownloadManager comicDownloadManager = this.downloadManager;
        if (!v.isActivated()) {
            z = false;
        }
        comicDownloadManager.groupedMode = z;
        if (this.downloadManager.groupedMode) {
            // The view is cast to TextView, so this listener must be set only on text views.
            ComicDownloadManager.updateChapterListViewByGroup(this.downloadManager, String.valueOf(((TextView) v).getText()));
        } else {
            this.downloadManager.refreshChapterGrid();
        }
        // Remembered so that a later tap on another label can deactivate this one.
        this.downloadManager.selectedGroupView = v;
        this.downloadManager.refreshChapterGrid();
        NBSEventTraceEngine.onClickEventExit();
    }
}
