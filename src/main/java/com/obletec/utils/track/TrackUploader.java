package com.obletec.utils.track;

import com.obletec.utils.report.ErrorReporter;

/** The log reporter (com.obletec.utils.report.ErrorReporter) under the name some callers use. */
public final class TrackUploader extends com.obletec.utils.report.ErrorReporter {

    private static TrackUploader instance;

    private TrackUploader() {
    }

    public static synchronized TrackUploader getInstance() {
        if (instance == null) {
            instance = new TrackUploader();
        }
        return instance;
    }
}
