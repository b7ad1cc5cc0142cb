package com.obletec.bplusc.fasciclemanagement;

import com.obletec.uilib.dialog.DialogListeners;

final class DialogConfirmListener2 implements DialogListeners.ShowListener {
    final ComicDownloadManager manager;

    DialogConfirmListener2(ComicDownloadManager comicdownloadmanager) {
        manager = comicdownloadmanager;
    }

    @Override
    public final void onBackPressed() {
        // Back on the loading dialog closes the download manager screen.
        manager.finish();
    }
}
