package com.obletec.meb.drm;

import android.app.Activity;
import android.util.Log;

import java.util.WeakHashMap;

/**
 * The DRM events of a reader screen (one dispatcher per activity): onError records the error
 * code that reading the content's key ended with, and logs it.
 */
public final class ChapterEventDispatcher {

    private static final WeakHashMap<Activity, ChapterEventDispatcher> DISPATCHERS =
            new WeakHashMap<Activity, ChapterEventDispatcher>();

    private final String screen;

    private int lastError;

    private ChapterEventDispatcher(Activity activity) {
        screen = activity.getClass().getSimpleName();
    }

    public static synchronized ChapterEventDispatcher from(Activity activity) {
        ChapterEventDispatcher dispatcher = DISPATCHERS.get(activity);
        if (dispatcher == null) {
            dispatcher = new ChapterEventDispatcher(activity);
            DISPATCHERS.put(activity, dispatcher);
        }
        return dispatcher;
    }

    public synchronized void onError(int errorCode) {
        lastError = errorCode;
        Log.w("ChapterEventDispatcher", screen + ": DRM error " + lastError);
    }
}
