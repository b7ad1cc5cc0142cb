package com.obletec.bplusc.util;

import com.obletec.utils.track.TrackEvent;

/**
 * A client log event: its source ("Service" or "System") and its message id.
 */
public class RequestParam {

    public final String source;

    public final String eventId;

    public RequestParam(String source, String eventId) {
        this.source = source;
        this.eventId = eventId;
    }

    /** The event as the client log records it. */
    public TrackEvent toTrackEvent() {
        return new TrackEvent(source, eventId);
    }
}
