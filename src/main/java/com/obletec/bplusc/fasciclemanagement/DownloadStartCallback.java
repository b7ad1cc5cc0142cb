package com.obletec.bplusc.fasciclemanagement;

import com.obletec.bplusc.httpservice.service.DownloadContentController;

/**
 * Hears whether the download of the selected chapters could start. Either way the download step
 * is over for this screen; the chapters' states arrive by the download broadcast.
 */
final class DownloadStartCallback implements DownloadContentController.StartDownloadCallBack {
    final ComicDownloadManager manager;

    DownloadStartCallback(ComicDownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onStarted() {
        ComicDownloadManager.clearDownloadInProgress(manager);
    }

    @Override
    public final void onFailed() {
        ComicDownloadManager.clearDownloadInProgress(manager);
    }
}
