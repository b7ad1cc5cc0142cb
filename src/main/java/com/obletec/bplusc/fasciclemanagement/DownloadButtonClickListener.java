/*
 * Handles the download button: it ignores rapid repeat taps, stores the chapters currently
 * selected on the manager and hands them to the manager's batch download.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.view.View;

import com.obletec.utils.ClickThrottle;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class DownloadButtonClickListener implements View.OnClickListener {
    final ComicDownloadManager manager;

    DownloadButtonClickListener(ComicDownloadManager comicdownloadmanager) {
        manager = comicdownloadmanager;
    }

    @Override
    public final void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // A rapid repeat tap returns early, but it still exits the click trace entered above.
        if(ClickThrottle.isRapidClick()){
            NBSEventTraceEngine.onClickEventExit();
            return;
        }
        // The selection is stored on the manager first, because downloadSelectedChapters receives
        // only the manager.
        manager.selectedChapters = manager.getSelectedChapters();
        new StringBuilder("download button, selectedChapterList = ").append(
                manager.selectedChapters.size());
        ComicDownloadManager.downloadSelectedChapters(manager);
        NBSEventTraceEngine.onClickEventExit();
    }
}
