/*
 * While the reader is not stopped and has a page display mode, applies that mode and then
 * refreshes the page view.
 */
package com.obletec.reader;

import com.obletec.reader.callback.ReaderTask;

final class BookReaderTask extends ReaderTask {
    final BookReader reader;

    BookReaderTask(BookReader reader) {
        this.reader = reader;
    }

    @Override
    public final void execute() {
        if (!this.reader.isStopped && this.reader.pageDisplayMode != null) {
            this.reader.applyPageDisplayMode();
            this.reader.refreshPageView();
        }
    }
}
