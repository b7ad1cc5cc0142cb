/*
 * Refreshes the reader's page when run; it holds only the reader and no state of its own.
 */
package com.obletec.reader;

final class ContentRefreshTask implements Runnable {
    ContentRefreshTask(BookReader reader) {
        this.reader = reader;
    }

    @Override
    public final void run() {
        reader.refreshPage();
    }

    final BookReader reader;
}
