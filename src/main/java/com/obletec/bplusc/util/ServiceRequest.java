package com.obletec.bplusc.util;

/**
 * A client log event (RequestParam) under the name these callers use.
 */
public class ServiceRequest extends RequestParam {

    public ServiceRequest(String source, String eventId) {
        super(source, eventId);
    }
}
