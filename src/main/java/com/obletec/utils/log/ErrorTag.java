package com.obletec.utils.log;

import com.obletec.utils.track.TrackEvent;

/** A track event (source and event id) under the name some callers use. */
public class ErrorTag extends TrackEvent {

    public ErrorTag(String source, String eventId) {
        super(source, eventId);
    }
}
