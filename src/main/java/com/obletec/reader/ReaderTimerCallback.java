/*
 * Reader task that forwards each execution to the reader's onTimerTick; it keeps no state beyond
 * the reader.
 */
package com.obletec.reader;

import com.obletec.reader.callback.ReaderTask;

final class ReaderTimerCallback extends ReaderTask {
    ReaderTimerCallback(BookReader reader) {
        this.reader = reader;
    }

    @Override
    public final void execute() {
        reader.onTimerTick();
    }

    final BookReader reader;
}
