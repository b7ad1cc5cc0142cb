package com.obletec.utils.track;

/** The track log (CMTrackLog) under the name some callers use. */
public final class TrackLog {

    private TrackLog() {
    }

    public static CMTrackLog getInstance() {
        return CMTrackLog.getInstance();
    }
}
