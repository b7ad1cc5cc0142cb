package com.obletec.utils.network;

/** The log reporter (com.obletec.utils.report.ErrorReporter) under the name some callers use. */
public final class RequestManager extends com.obletec.utils.report.ErrorReporter {

    private static RequestManager instance;

    private RequestManager() {
    }

    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }
}
