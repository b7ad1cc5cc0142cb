package com.obletec.bplusc.reader.comic.WebpComic;

import com.obletec.utils.storage.MediaListener;

final class ReaderStateCallback implements MediaListener {
    final ComicReaderWebp reader;

    ReaderStateCallback(ComicReaderWebp reader2) {
        this.reader = reader2;
    }

    @Override
    public final void onMediaBadRemoval() {
        this.reader.handleMediaBadRemoval();
    }

    @Override
    public final void onMediaShared() {
        // Shared storage is handled only when the reader uses external storage. Mounting always
        // clears the unavailable flag.
        if (this.reader.isUsingExternalStorage()) {
            this.reader.handleMediaShared();
            this.reader.setStorageUnavailable(true);
        }
    }

    @Override
    public final void onMediaMounted() {
        this.reader.handleMediaMounted();
        this.reader.setStorageUnavailable(false);
    }
}
