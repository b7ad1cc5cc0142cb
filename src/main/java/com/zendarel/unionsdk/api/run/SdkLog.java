package com.zendarel.unionsdk.api.run;

import android.util.Log;

/** The union SDK's log: debug messages, and those marked always, which are written as info. */
public final class SdkLog {
    private SdkLog() {
    }

    public static void log(String tag, String msg) {
        log(tag, msg, false);
    }

    public static void log(String tag, String msg, boolean always) {
        if (always) {
            Log.i(tag, msg);
        } else {
            Log.d(tag, msg);
        }
    }
}
