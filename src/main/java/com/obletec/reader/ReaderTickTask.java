/*
 * Stops the reader's read timer and saves reading progress; does nothing while no timer has been
 * created.
 */
package com.obletec.reader;

final class ReaderTickTask implements Runnable {

    ReaderTickTask(BookReader reader) {
        this.reader = reader;
    }

    @Override
    public final void run() {
        if (reader.readTimer != null) {
            reader.readTimer.stopTimer();
            BookReader.saveProgress(reader);
        }
    }

    final BookReader reader;
}
