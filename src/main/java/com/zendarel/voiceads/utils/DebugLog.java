package com.zendarel.voiceads.utils;

import android.content.Context;
import android.util.Log;

/**
 * The voice ad SDK's log: each call writes the message under its tag at the call's level.
 */
public final class DebugLog {
    private static final String TAG = "Ad_Android_SDK";

    private DebugLog() {
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void trace(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /** A message about what the SDK did for the app (level as android.util.Log's priorities). */
    public static void showMessage(Context context, String msg, int level) {
        Log.println(level, TAG, String.valueOf(msg));
    }
}
