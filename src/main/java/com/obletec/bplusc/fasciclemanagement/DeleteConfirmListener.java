/*
 * Confirm action of the delete dialog: when ComicDownloadManager has a current download with a
 * non-empty id, that download is deleted through DownloadContentController, the manager's
 * access$9600 is called, and the dialog closes.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.text.TextUtils;

import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.uilib.dialog.CommonReaderDialog;

final class DeleteConfirmListener implements CommonReaderDialog.DialogClickListener {
    final ComicDownloadManager downloadManager;

    DeleteConfirmListener(ComicDownloadManager downloadManager) {
        this.downloadManager = downloadManager;
    }

    @Override
    public final void onClick(CommonReaderDialog dialog) {
        // With no current download, or an empty id, the click does nothing and the dialog stays
        // open.
        if (this.downloadManager.currentDownload != null && !TextUtils.isEmpty(this.downloadManager.currentDownload.id)) {
            DownloadContentController.getInstance().deleteDownload(this.downloadManager.currentDownload);
            ComicDownloadManager.access$9600(this.downloadManager);
            dialog.dismiss();
        }
    }
}
