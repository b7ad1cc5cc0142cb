/*
 * Stand-in for the app-statistics agent (an obfuscated analytics SDK) that PerformanceTracker hands
 * its events to: no registry serves it. It keeps the events of this process in a list, in the order
 * they come, and a flush empties the list; nothing is sent anywhere.
 */
package com.d.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class b {

    /** The scene type of a custom event. */
    public enum a_2 {
        E_UM_NORMAL
    }

    /** A custom event: error code and extra information. */
    public static final class b_2 {
        final String code;
        final String extra;
        final a_2 type;

        public b_2(Context context, String code, String extra, a_2 type) {
            this.code = code;
            this.extra = extra;
            this.type = type;
        }
    }

    private static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    private b() {
    }

    /** The events kept since the last flush, oldest first. */
    public static List<String> events() {
        synchronized (EVENTS) {
            return new ArrayList<String>(EVENTS);
        }
    }

    private static void add(String event) {
        EVENTS.add(event);
    }

    /** A page or the app goes to the foreground. */
    public static void a(Context context) {
        add("resume");
    }

    /** A page or the app goes to the background. */
    public static void b(Context context) {
        add("pause");
    }

    public static void b(Context context, String key) {
        add(key);
    }

    public static void a(Context context, String key, String label) {
        add(key + ":" + label);
    }

    public static void a(Context context, String key, Map<String, String> params) {
        add(key + ":" + params);
    }

    public static void a(Context context, String key, Map<String, String> params, int value) {
        add(key + ":" + params + ":" + value);
    }

    public static void a(b_2 event) {
        add(event.type + ":" + event.code + ":" + event.extra);
    }

    public static void a(Context context, String log) {
        add("log:" + log);
    }

    /** Flush: the kept events are handed on (here: dropped). */
    public static void a() {
        EVENTS.clear();
    }
}
