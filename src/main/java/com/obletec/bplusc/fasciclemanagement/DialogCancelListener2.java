package com.obletec.bplusc.fasciclemanagement;

import com.obletec.uilib.dialog.TimeoutDialogManager;

final class DialogCancelListener2 implements TimeoutDialogManager.OnTimeoutListener {
    final ComicDownloadManager manager;

    DialogCancelListener2(ComicDownloadManager comicdownloadmanager) {
        manager = comicdownloadmanager;
    }

    @Override
    public final void onCancel() {
        // Cancelling the timeout dialog also closes the screen, the same as confirming it.
        manager.finish();
    }
}
