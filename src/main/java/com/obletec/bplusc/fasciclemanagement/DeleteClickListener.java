/*
 * Checks ComicDownloadManager's selectedChapters on each delete click and reacts through the
 * manager, between paired NBSEventTraceEngine enter and exit calls.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.view.View;

import com.obletec.utils.ToastUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renvilia.reader.ui.R;

/**
 * Delete button handler. With no selection (null or empty) it shows a toast instead of calling
 * showDeleteDialog.
 */
@NBSInstrumented
final class DeleteClickListener implements View.OnClickListener {
    final ComicDownloadManager downloadManager;

    DeleteClickListener(ComicDownloadManager downloadManager) {
        this.downloadManager = downloadManager;
    }

    @Override
    public final void onClick(View v) {
        // Enter and exit are paired on both branches, so every click is traced whether it shows
        // the toast or the dialog.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        if (this.downloadManager.selectedChapters == null || this.downloadManager.selectedChapters.size() <= 0) {
            // The toast uses the delete message string with duration 0.
            ToastUtil.showAppToastResource(R.string.comic_download_manager_del_message, 0);
        } else {
            ComicDownloadManager.showDeleteDialog(this.downloadManager);
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
