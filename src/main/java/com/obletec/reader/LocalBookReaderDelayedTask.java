/*
 * Reloads the chapter when run, unless the local reader is closing or already loading a chapter.
 */
package com.obletec.reader;

final class LocalBookReaderDelayedTask implements Runnable {
    final LocalBookReader reader;

    LocalBookReaderDelayedTask(LocalBookReader reader) {
        this.reader = reader;
    }

    @Override
    public final void run() {
        if (!this.reader.isClosing && !this.reader.isLoadingChapter) {
            LocalBookReader.reloadChapter(this.reader);
        }
    }
}
