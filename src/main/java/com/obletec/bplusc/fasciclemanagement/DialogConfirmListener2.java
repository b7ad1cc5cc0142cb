package com.obletec.bplusc.fasciclemanagement;

import com.obletec.uilib.dialog.TimeoutDialogManager;

final class DialogConfirmListener2 implements TimeoutDialogManager.ShowListener {
    final ComicDownloadManager manager;

    DialogConfirmListener2(ComicDownloadManager comicdownloadmanager) {
        manager = comicdownloadmanager;
    }

    @Override
    public final void onConfirm() {
        // Confirming the timeout dialog closes the download manager screen.
        manager.finish();
    }
}
