package com.obletec.utils.log;

import com.obletec.utils.report.ErrorReporter;

/** The log reporter (com.obletec.utils.report.ErrorReporter) under the name some callers use. */
public final class LogUploader extends com.obletec.utils.report.ErrorReporter {

    private static LogUploader instance;

    private LogUploader() {
    }

    public static synchronized LogUploader getInstance() {
        if (instance == null) {
            instance = new LogUploader();
        }
        return instance;
    }
}
