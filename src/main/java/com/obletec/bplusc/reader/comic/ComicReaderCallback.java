/*
 * Forwards storage media events to the reader. A bad removal triggers its SD card check. A mount
 * calls its mounted hook and clears the shared flag. A share event acts only when the local path
 * is on the SD card.
 */
package com.obletec.bplusc.reader.comic;

import com.obletec.utils.storage.MediaListener;

final class ComicReaderCallback implements MediaListener {
    final ComicReader reader;

    ComicReaderCallback(ComicReader comicReader) {
        this.reader = comicReader;
    }

    @Override
    public final void onMediaBadRemoval() {
        this.reader.checkSdcardRemoved();
    }

    @Override
    public final void onMediaMounted() {
        this.reader.onStorageMounted();
        this.reader.setStorageShared(false);
    }

    @Override
    public final void onMediaShared() {
        if (this.reader.isLocalPathOnSdcard()) {
            this.reader.checkSdcardRemoved();
            this.reader.setStorageShared(true);
        }
    }
}
