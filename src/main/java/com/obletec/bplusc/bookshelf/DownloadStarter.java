package com.obletec.bplusc.bookshelf;

import com.obletec.bookshelf.model.BookItem;
import com.obletec.bplusc.httpservice.service.DownloadContentController;

/**
 * Starts the download of a shelf book that has none yet, then tells its listener.
 */
final class DownloadStarter {
    private final DownloadStartListener listener;

    DownloadStarter(DownloadStartListener listener) {
        this.listener = listener;
    }

    final void start(BookItem item) {
        if (item == null || item.book == null) {
            return;
        }
        DownloadContentController.startDownload(item.book);
        if (listener != null) {
            listener.onStarted(item);
        }
    }
}
