package com.obletec.utils.track;

/** The log reporter (com.obletec.utils.report.ErrorReporter) under the name some callers use. */
public final class ErrorReporter extends com.obletec.utils.report.ErrorReporter {

    private static ErrorReporter instance;

    private ErrorReporter() {
    }

    public static synchronized ErrorReporter getInstance() {
        if (instance == null) {
            instance = new ErrorReporter();
        }
        return instance;
    }
}
