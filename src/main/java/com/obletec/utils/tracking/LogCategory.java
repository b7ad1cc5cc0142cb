package com.obletec.utils.tracking;

import com.obletec.utils.track.TrackEvent;

/** A track event (source and event id) under the name some callers use. */
public class LogCategory extends TrackEvent {

    public LogCategory(String source, String eventId) {
        super(source, eventId);
    }
}
