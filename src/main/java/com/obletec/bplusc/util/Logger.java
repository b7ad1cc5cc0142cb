package com.obletec.bplusc.util;

import android.util.Log;

/**
 * Debug log of the shelf's folder screens.
 */
public final class Logger {

    private Logger() {
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
