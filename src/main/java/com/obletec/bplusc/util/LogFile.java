package com.obletec.bplusc.util;

/**
 * A client log event (RequestParam) under the name these callers use.
 */
public class LogFile extends RequestParam {

    public LogFile(String source, String eventId) {
        super(source, eventId);
    }
}
