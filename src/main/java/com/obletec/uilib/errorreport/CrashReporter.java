package com.obletec.uilib.errorreport;

/** Writes down an uncaught exception before the process ends. */
public final class CrashReporter {

    private CrashReporter() {
    }

    /** Prints the trace of the exception and of each of its causes, and returns it. */
    public static String reportCrash(Throwable throwable) {
        String trace = CrashReportHandler.getStackTraceString(throwable);
        System.err.println(trace);
        return trace;
    }
}
