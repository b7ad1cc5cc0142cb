/*
 * Static logging wrappers over android.util.Log that print only while the global debug flag is on.
 * The flag starts off, and setDebug switches it for every caller at once.
 */
package com.cmic.sso.sdk.util;

import android.util.Log;

/**
 * 日志管理
 */
public class Logger {
    private final static Logger instance = new Logger();

    public static boolean debug = false;

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static final void error(String tag, String message) {
        if (Logger.debug) {
            Log.e(tag, message);
        }
    }

    public static final void debugLog(String tag, String message) {
        if (Logger.debug) {
            Log.d(tag, message);
        }
    }

    public static final void info(String tag, String message) {
        if (Logger.debug) {
            Log.i(tag, message);
        }
    }

    public static final void logWithPrefix(String tag, String message) {
        if (Logger.debug) {
            // All messages go under the fixed tag "outer" with the caller's tag inlined, so
            // ("Net", "ok") logs "[Net] : ok".
            Log.d("outer","[" + tag + "] : " + message);
        }
    }
}
