/*
 * Maps storage media events to the reader: a bad removal rechecks storage, sharing the media
 * rechecks it and marks it unavailable, and mounting restarts downloading and marks storage
 * available again.
 */
package com.obletec.bplusc.reader.comic.WebpComic;

import com.obletec.utils.storage.MediaListener;

final class ReaderStateCallback implements MediaListener {
    final ComicReaderWebp reader;

    ReaderStateCallback(ComicReaderWebp reader2) {
        this.reader = reader2;
    }

    @Override
    public final void onMediaBadRemoval() {
        this.reader.checkSdcardStorage();
    }

    @Override
    public final void onMediaShared() {
        // Sharing affects the reader only when its content is on the SD card. Otherwise the event
        // is ignored.
        if (this.reader.isInSdcard()) {
            this.reader.checkSdcardStorage();
            this.reader.setStorageUnavailable(true);
        }
    }

    @Override
    public final void onMediaMounted() {
        // Downloading restarts before the unavailable flag is cleared.
        this.reader.startDownload();
        this.reader.setStorageUnavailable(false);
    }
}
