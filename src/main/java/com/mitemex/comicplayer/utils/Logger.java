/*
 * Debug and error logging wrapped around android.util.Log, all gated by the static enabled flag,
 * plus named wall-clock timers kept in a shared static map. startTimer stores the current time
 * under a key; stopTimer logs the elapsed milliseconds under the tag "TimeCost__" plus the key,
 * then removes the entry.
 */
package com.mitemex.comicplayer.utils;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

/**
 * 与日志相关的工具类
 */
public final class Logger {

    private static final HashMap<String, Long> timers = new HashMap<>();

    public static void logDebug(final String tag, final String message) {
        if (enabled) {
            if (TextUtils.isEmpty(message)) {
                Log.d(tag, "msg is NULL");
            } else if (message.length() > 1024) {
                Log.d(tag, message.substring(0, 1024));
                Log.d(tag, message.substring(1024));
            } else {
                Log.d(tag, message);
            }
        }
    }

    public static void logError(final String tag, final String message) {
        if (enabled) {
            if (TextUtils.isEmpty(message)) {
                Log.e(tag, "NULL");
            } else {
                Log.e(tag, message);
            }
        }
    }

    public static long startTimer(final String key) {
        long time = -1;
        if (enabled) {
            time = System.currentTimeMillis();
            // Restarting an existing key overwrites its start time.
            timers.put(key, time);
        }
        return time;
    }

    public static long stopTimer(final String key) {
        if (enabled) {
            Long start = timers.get(key);
            if (start != null) {
                long span = System.currentTimeMillis() - start;
                logDebug("TimeCost__" + key, String.valueOf(span));
                timers.remove(key);
                return span;
            }
        }
        // Also reached when logging is disabled or the key was never started.
        return -1;
    }

    private static boolean enabled = true;

}
