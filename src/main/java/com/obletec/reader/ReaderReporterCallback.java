package com.obletec.reader;

import com.obletec.reader.record.ReadReporter;

/** Takes the outcome of the reading reports for the reader. */
final class ReaderReporterCallback implements ReadReporter.Callback {
    final BookReader reader;

    ReaderReporterCallback(BookReader reader) {
        this.reader = reader;
    }
}
