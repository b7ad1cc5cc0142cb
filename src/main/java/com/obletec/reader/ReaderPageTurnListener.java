package com.obletec.reader;

import com.obletec.reader.ui.PageTurnView;

/** Takes the page view's requests for more content for the reader. */
final class ReaderPageTurnListener implements PageTurnView.MoreListener {
    final BookReader reader;

    ReaderPageTurnListener(BookReader reader) {
        this.reader = reader;
    }
}
