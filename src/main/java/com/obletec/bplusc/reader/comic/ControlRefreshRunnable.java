/*
 * Pushes the reader's showControls flag to the play controller as 1 when true and 0 when false,
 * and does nothing if there is no controller.
 */
package com.obletec.bplusc.reader.comic;

final class ControlRefreshRunnable implements Runnable {
    final ComicReader reader;

    ControlRefreshRunnable(ComicReader comicReader) {
        this.reader = comicReader;
    }

    @Override
    public final void run() {
        if (this.reader.playController != null) {
            this.reader.playController.updateControlState(this.reader.showControls ? 1 : 0);
        }
    }
}
