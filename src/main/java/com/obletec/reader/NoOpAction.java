/*
 * A reader task whose execute() does nothing; it stores the reader reference but never reads it.
 */
package com.obletec.reader;

import com.obletec.reader.callback.ReaderTask;

final class NoOpAction extends ReaderTask {
    final BookReader reader;

    NoOpAction(BookReader readerPtr)
    {
        super();

        reader = readerPtr;
    }

    @Override
    public final void execute()
    {
        // Do nothing for no a operation.
    }
}
