package com.obletec.utils.report;

/** The log reporter (com.obletec.utils.report.ErrorReporter) under the name some callers use. */
public final class ExceptionReporter extends com.obletec.utils.report.ErrorReporter {

    private static ExceptionReporter instance;

    private ExceptionReporter() {
    }

    public static synchronized ExceptionReporter getInstance() {
        if (instance == null) {
            instance = new ExceptionReporter();
        }
        return instance;
    }
}
