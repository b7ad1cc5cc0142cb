/*
 * Opens ComicDownloadManager's clear-all dialog on click, but ignores a click that ClickThrottle
 * reports as a rapid repeat on the same view.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.view.View;

import com.obletec.utils.ClickThrottle;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ThrottledClickListener implements View.OnClickListener {
    final ComicDownloadManager downloadManager;

    ThrottledClickListener(ComicDownloadManager downloadManager) {
        this.downloadManager = downloadManager;
    }

    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // The trace exit call also runs on this early return, so enter and exit stay paired.
        if (ClickThrottle.isRapidClickSame(v)) {
            NBSEventTraceEngine.onClickEventExit();
            return;
        }
        ComicDownloadManager.showClearAllDialog(this.downloadManager);
        NBSEventTraceEngine.onClickEventExit();
    }
}
