/*
 * Stand-in for the crash and operation reporting component of the union SDK, the payload that
 * SdkLoader.loadAmber loads and that CrashAgent calls by reflection. The payload and its reporting
 * server are not here: events are only logged, nothing is sent.
 */
package com.zendarel.uem.crash;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public final class CrashAgent_Performer {
    private static String appKey;

    private CrashAgent_Performer() {
    }

    /** Starts the component under the app's key; it runs only with a key to report under. */
    public static boolean init(Application application, String key) {
        appKey = TextUtils.isEmpty(key) ? null : key;
        return appKey != null;
    }

    /** An operation event (name and id) of the started component. */
    public static void onEvent(String eventName, String eventId, Context context) {
        if (appKey != null) {
            Log.d("CrashAgent", appKey + " event " + eventName + " " + eventId);
        }
    }
}
