package com.obletec.reader;

import com.obletec.reader.ui.ReaderPopupView;

/** Takes the choices of the selection popup for the reader. */
final class ReaderPopupCallback implements ReaderPopupView.Callback {
    final BookReader reader;

    ReaderPopupCallback(BookReader reader) {
        this.reader = reader;
    }
}
