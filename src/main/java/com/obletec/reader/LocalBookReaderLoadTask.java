/*
 * Loads the local reader's book; any Exception is caught and its stack trace printed, so it never
 * escapes run.
 */
package com.obletec.reader;

final class LocalBookReaderLoadTask implements Runnable {
    final LocalBookReader reader;

    LocalBookReaderLoadTask(LocalBookReader reader) {
        this.reader = reader;
    }

    @Override
    public final void run() {
        try {
            this.reader.loadBook();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
