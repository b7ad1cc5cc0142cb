package com.obletec.utils.network;

import com.obletec.utils.track.TrackEvent;

/** A track event (source and event id) under the name some callers use. */
public class ServiceRequest extends TrackEvent {

    public ServiceRequest(String source, String eventId) {
        super(source, eventId);
    }
}
