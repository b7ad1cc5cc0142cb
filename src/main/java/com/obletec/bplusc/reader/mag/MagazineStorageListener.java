package com.obletec.bplusc.reader.mag;

import com.obletec.utils.storage.MediaListener;

/**
 * SD card events for the magazine: removal closes the reader when its package is on the card;
 * sharing the card with a computer marks the package for reloading, which mounting does.
 */
final class MagazineStorageListener implements MediaListener {
    final MagazineReader reader;

    MagazineStorageListener(MagazineReader reader) {
        this.reader = reader;
    }

    @Override
    public void onMediaBadRemoval() {
        reader.checkSdcardRemoved();
    }

    @Override
    public void onMediaMounted() {
        reader.onStorageReloaded();
    }

    @Override
    public void onMediaShared() {
        reader.setNeedsReload(reader.isOnSdcard());
    }
}
