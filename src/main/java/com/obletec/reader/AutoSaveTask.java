/*
 * Runnable that saves the reader's state through LocalBookReader.autoSave, and skips the save once
 * the reader is destroyed or paused.
 */
package com.obletec.reader;

final class AutoSaveTask implements Runnable {
    final LocalBookReader reader;

    AutoSaveTask(LocalBookReader readerActivity) {
        this.reader = readerActivity;
    }

    @Override
    public final void run() {
        if (!this.reader.destroyed && !this.reader.paused) {
            LocalBookReader.autoSave(this.reader);
        }
    }
}
