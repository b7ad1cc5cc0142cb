package com.obletec.bplusc.reader.paper;

/**
 * The paper screens' trace point. Callers build their message beside the call and hand nothing
 * in, so there is nothing to record.
 */
public final class PaperLogger {

    private PaperLogger() {
    }

    public static void log() {
    }
}
