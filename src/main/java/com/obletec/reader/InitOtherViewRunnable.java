package com.obletec.reader;

/**
 * Posted 100 ms after the first page is shown: builds the tool bar and the setting views.
 */
final class InitOtherViewRunnable implements Runnable {
    final LocalBookReader reader;

    InitOtherViewRunnable(LocalBookReader reader) {
        this.reader = reader;
    }

    @Override
    public void run() {
        if (!reader.activityFinished && !reader.otherViewInitialized) {
            LocalBookReader.initOtherView(reader);
        }
    }
}
