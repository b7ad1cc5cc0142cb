/*
 * Runnable that prepares the book and then starts reading, and does nothing once the reader is
 * released or stopped.
 */
package com.obletec.reader;

/**
 * Delayed start task for reader.
 *
 */
final class DelayedStartTask implements Runnable {
    final LocalBookReader reader;

    DelayedStartTask(LocalBookReader reader) {
        this.reader = reader;
    }

    @Override
    public void run() {
        if (!reader.isReleased && !reader.isStopped) {
            reader.prepareBook();
            reader.startReading();
        }
    }
}
