package com.obletec.reader;

import com.obletec.reader.ui.PageTurnView;

/** Takes the state changes of the page view for the reader. */
final class ReaderPageStateListener implements PageTurnView.StateListener {
    final BookReader reader;

    ReaderPageStateListener(BookReader reader) {
        this.reader = reader;
    }
}
