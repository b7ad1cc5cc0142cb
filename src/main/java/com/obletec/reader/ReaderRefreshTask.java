/*
 * Runnable that calls updateReaderView on the local reader when run.
 */
package com.obletec.reader;

/**
 * Task for refreshing reader.
 *
 */
final class ReaderRefreshTask implements Runnable {
    final LocalBookReader reader;

    ReaderRefreshTask(LocalBookReader reader) {
        this.reader = reader;
    }

    @Override
    public void run() {
        reader.updateReaderView();
    }
}
