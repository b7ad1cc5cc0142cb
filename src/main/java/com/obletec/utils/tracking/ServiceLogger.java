package com.obletec.utils.tracking;

/** The log reporter (com.obletec.utils.report.ErrorReporter) under the name some callers use. */
public final class ServiceLogger extends com.obletec.utils.report.ErrorReporter {

    private static ServiceLogger instance;

    private ServiceLogger() {
    }

    public static synchronized ServiceLogger getInstance() {
        if (instance == null) {
            instance = new ServiceLogger();
        }
        return instance;
    }
}
