/*
 * Puts the download manager into edit mode on click, hiding the edit button and showing the bottom
 * delete bar, unless an operation is in progress.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class EnterEditModeListener implements View.OnClickListener {
    final ComicDownloadManager manager;

    EnterEditModeListener(ComicDownloadManager comicdownloadmanager) {
        manager = comicdownloadmanager;
    }

    @Override
    public final void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // While an operation runs the click is ignored, though the trace is still exited on that
        // branch.
        if (!manager.operationInProgress) {
            manager.editMode = true;
            manager.editButton.setVisibility(View.GONE);
            manager.bottomBarDelete.setVisibility(View.VISIBLE);
            NBSEventTraceEngine.onClickEventExit();
        } else {
            NBSEventTraceEngine.onClickEventExit();
        }
    }
}
