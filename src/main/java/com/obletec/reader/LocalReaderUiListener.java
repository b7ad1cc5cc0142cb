/*
 * Passes the page picked in the reader's format UI straight to gotoPage; the format button and
 * dismiss callbacks do nothing.
 */
package com.obletec.reader;

import com.obletec.config.action.ReaderAction;
import com.obletec.reader.ui.ReaderFormatListener;

/**
 * Listener for local reader UI interactions.
 *
 */
final class LocalReaderUiListener implements ReaderFormatListener {
    final LocalBookReader reader;

    LocalReaderUiListener(LocalBookReader reader) {
        this.reader = reader;
    }

    @Override
    public void onFormatButtonClick(ReaderAction action) {}

    @Override
    public void onFormatDismiss() {}

    @Override
    public void onPageSelected(int currentPage) {
        reader.gotoPage(currentPage);
    }
}
