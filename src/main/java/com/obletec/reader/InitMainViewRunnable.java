package com.obletec.reader;

/**
 * Posted by onCreate once the reader's data is loading: builds the main view after onCreate has
 * returned.
 */
final class InitMainViewRunnable implements Runnable {
    final LocalBookReader reader;

    InitMainViewRunnable(LocalBookReader reader) {
        this.reader = reader;
    }

    @Override
    public void run() {
        LocalBookReader.initMainView(reader);
    }
}
