/*
 * Relays storage state to the magazine reader. Sharing opens its layout and marks storage shared,
 * mounting closes the layout and clears the flag, and a bad removal shows a warning.
 */
package com.obletec.bplusc.reader.mag;

import com.obletec.utils.storage.MediaListener;

final class ReaderControlListener implements MediaListener {
    final MagazineReader magazineReader;
    
    ReaderControlListener(MagazineReader reader) {
        this.magazineReader = reader;
    }
    
    @Override
    public final void onMediaShared() {
        // Acts only while the layout is closed, so a repeated share event changes nothing.
        if (magazineReader.isLayoutClosed()) {
            magazineReader.openLayout();
            magazineReader.setStorageShared(true);
        }
    }
    
    @Override
    public final void onMediaMounted() {
        magazineReader.closeLayout();
        magazineReader.setStorageShared(false);
    }
    
    @Override
    public final void onMediaBadRemoval() {
        magazineReader.showRemovalWarning();
    }
}
