package com.obletec.utils.record;

/** The event statistics (com.obletec.utils.stat.EventTracker) under the name some callers use. */
public final class ActionRecorder extends com.obletec.utils.stat.EventTracker {

    private ActionRecorder() {
    }
}
