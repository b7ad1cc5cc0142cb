package com.obletec.reader;

/** Ends the text selection on the page. */
final class ClearRunnable implements Runnable {
    final BookReader reader;

    ClearRunnable(BookReader reader) {
        this.reader = reader;
    }

    @Override
    public void run() {
        reader.dismissSelection();
    }
}
