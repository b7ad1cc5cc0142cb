package com.obletec.utils.track;

import com.obletec.utils.report.ErrorReporter;

/** The log reporter (com.obletec.utils.report.ErrorReporter) under the name some callers use. */
public final class TrackLogger extends com.obletec.utils.report.ErrorReporter {

    private static TrackLogger instance;

    private TrackLogger() {
    }

    public static synchronized TrackLogger getInstance() {
        if (instance == null) {
            instance = new TrackLogger();
        }
        return instance;
    }
}
