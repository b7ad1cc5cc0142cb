package com.neusoft.track.log;

import com.neusoft.track.util.Logger;

/** The debug log (com.neusoft.track.util.Logger) under the name some callers use. */
public final class TrackLogger {

    private TrackLogger() {
    }

    public static int debug(String tag, String msg) {
        return Logger.debug(tag, msg);
    }

    public static int log(String tag, String msg) {
        return Logger.info(tag, msg);
    }

    public static int error(String tag, String msg) {
        return Logger.error(tag, msg);
    }
}
