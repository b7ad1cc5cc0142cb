package com.obletec.bplusc.util;

/**
 * A client log event (RequestParam) under the name these callers use.
 */
public class RequestTarget extends RequestParam {

    public RequestTarget(String source, String eventId) {
        super(source, eventId);
    }
}
