package com.obletec.bplusc.bookshelf;

import android.content.Context;

import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.utils.database.repository.model.DownloadItem;

/**
 * Downloads a book again. From offset 0 the partial download is dropped first, so the book
 * restarts from its beginning.
 */
final class BookDownloader {
    private final Context context;

    BookDownloader(Context context) {
        this.context = context;
    }

    final void download(DownloadItem book, int offset) {
        DownloadContentController.getInstance(context);
        if (offset <= 0) {
            DownloadContentController.cancelDownload(book);
        }
        DownloadContentController.startDownload(book);
    }
}
