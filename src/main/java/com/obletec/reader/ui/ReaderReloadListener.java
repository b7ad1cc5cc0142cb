/*
 * Reader task that reloads the reader activity. The controller's context must be a BookReader,
 * which onAdRemoveClick checks before registering this task; otherwise the cast throws
 * ClassCastException.
 */
package com.obletec.reader.ui;

import com.obletec.reader.BookReader;
import com.obletec.reader.callback.ReaderTask;

final class ReaderReloadListener extends ReaderTask {
    private final ReaderNoteController outer;

    ReaderReloadListener(ReaderNoteController outer) {
        this.outer = outer;
    }

    @Override
    public void execute() {
        ((BookReader) outer.context).reload();
    }
}
