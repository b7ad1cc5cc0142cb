package com.obletec.bplusc.bookshelf;

import com.obletec.bookshelf.model.BookItem;

/**
 * Told by DownloadStarter that the book menu's download has started: the shelf shows it.
 */
final class DownloadStartListener {
    final BookDetailDialog dialog;

    DownloadStartListener(BookDetailDialog dialog) {
        this.dialog = dialog;
    }

    final void onStarted(BookItem item) {
        if (dialog.folderCallback != null) {
            dialog.folderCallback.onComplete();
        }
    }
}
