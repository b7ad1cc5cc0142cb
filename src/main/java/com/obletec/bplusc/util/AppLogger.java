package com.obletec.bplusc.util;

import android.util.Log;

/**
 * Debug log of the account screens.
 */
public final class AppLogger {

    private AppLogger() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
