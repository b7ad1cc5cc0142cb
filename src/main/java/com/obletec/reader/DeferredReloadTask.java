/*
 * Runnable posted for the reload state that initializes the reader's layout panel, skipping the
 * work if it already exists.
 */
package com.obletec.reader;

/**
 * Deferred reload task.
 *
 */
final class DeferredReloadTask implements Runnable {
    final ReaderStateListener listener;

    DeferredReloadTask(ReaderStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (!listener.reader.panelInitialized) {
            LocalBookReader.initLayoutPanel(listener.reader);
        }
    }
}
