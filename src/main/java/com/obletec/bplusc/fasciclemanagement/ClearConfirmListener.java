package com.obletec.bplusc.fasciclemanagement;

import com.obletec.uilib.dialog.CommonReaderDialog;

/**
 * Confirm button of the "clear all" dialog: every downloaded and downloading chapter of the comic
 * is removed.
 */
final class ClearConfirmListener implements CommonReaderDialog.DialogClickListener {
    final ComicDownloadManager manager;

    ClearConfirmListener(ComicDownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onClick(CommonReaderDialog dialog) {
        dialog.dismiss();
        ComicDownloadManager.clearAllChapters(manager);
    }
}
