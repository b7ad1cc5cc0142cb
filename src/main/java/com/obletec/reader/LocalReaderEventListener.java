package com.obletec.reader;

import com.obletec.config.action.ReaderAction;
import com.obletec.reader.ui.ReaderFormatListener;

/**
 * The light panel of the local reader: a brightness picked on its seek bar is applied to the
 * window and stored.
 */
final class LocalReaderEventListener implements ReaderFormatListener {
    final LocalBookReader reader;

    LocalReaderEventListener(LocalBookReader reader) {
        this.reader = reader;
    }

    @Override
    public void onFormatButtonClick(ReaderAction action) {
    }

    /** The light panel's seek bar reports the brightness here. */
    @Override
    public void onPageSelected(int brightness) {
        LocalBookReader.changeBrightness(reader, brightness);
    }

    @Override
    public void onFormatDismiss() {
    }
}
