package com.neusoft.track.g;

import com.neusoft.track.util.Logger;

/** The debug log (com.neusoft.track.util.Logger) under short names: a debug, b info, c error. */
public final class c_2 {

    private c_2() {
    }

    public static int a(String tag, String msg) {
        return Logger.debug(tag, msg);
    }

    public static int b(String tag, String msg) {
        return Logger.info(tag, msg);
    }

    public static int c(String tag, String msg) {
        return Logger.error(tag, msg);
    }
}
