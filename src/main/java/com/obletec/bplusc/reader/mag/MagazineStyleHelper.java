package com.obletec.bplusc.reader.mag;

/**
 * Applies the reader's theme (text colour and size, background) to the magazine's text pages.
 */
final class MagazineStyleHelper {
    final MagazineReader reader;

    MagazineStyleHelper(MagazineReader reader) {
        this.reader = reader;
    }

    final void applyTheme() {
        reader.applyPageStyle();
    }
}
