package com.obletec.reader;

import com.obletec.reader.page.PageContainer;

/** Takes the changes of the page container for the reader. */
final class ReaderPageContainerListener implements PageContainer.Listener {
    final BookReader reader;

    ReaderPageContainerListener(BookReader reader) {
        this.reader = reader;
    }
}
