package com.obletec.reader.record;

/** Reports the reading records. */
public class ReadReporter {

    /** Told how a report went. */
    public interface Callback {
    }
}
