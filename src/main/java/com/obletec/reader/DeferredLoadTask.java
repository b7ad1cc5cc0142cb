/*
 * Runnable posted by ReaderStateListener that initializes the reader's layout panel, unless the
 * panel is already initialized when it runs.
 */
package com.obletec.reader;

/**
 * Deferred load task.
 *
 */
final class DeferredLoadTask implements Runnable {
    final ReaderStateListener listener;

    DeferredLoadTask(ReaderStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (!listener.reader.panelInitialized) {
            LocalBookReader.initLayoutPanel(listener.reader);
        }
    }
}
