package com.obletec.utils.report;

import com.obletec.utils.track.TrackEvent;

/** A track event (source and event id) under the name some callers use. */
public class ErrorInfo extends TrackEvent {

    public ErrorInfo(String source, String eventId) {
        super(source, eventId);
    }
}
