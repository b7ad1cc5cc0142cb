package com.obletec.reader;

/** Turns to the next page while the reader turns pages by itself. */
final class AutoTurnRunnable implements Runnable {
    final BookReader reader;

    AutoTurnRunnable(BookReader reader) {
        this.reader = reader;
    }

    @Override
    public void run() {
        if (!reader.destroyed && reader.isAutoScrolling && reader.currentPage != null) {
            BookReader.jumpToPosition(reader, reader.currentPage.endIndex);
        }
    }
}
