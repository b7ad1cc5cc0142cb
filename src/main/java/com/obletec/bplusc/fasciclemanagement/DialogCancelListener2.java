package com.obletec.bplusc.fasciclemanagement;

import com.obletec.uilib.dialog.LoadingDialog;

final class DialogCancelListener2 implements LoadingDialog.LoadingCancelCallback {
    final ComicDownloadManager manager;

    DialogCancelListener2(ComicDownloadManager comicdownloadmanager) {
        manager = comicdownloadmanager;
    }

    @Override
    public final void onCancel() {
        // Cancelling the loading dialog also closes the screen, the same as back.
        manager.finish();
    }
}
