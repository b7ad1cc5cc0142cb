package com.zendarel.uem.crash;

import android.app.Application;
import android.content.Context;

/**
 * The crash and operation reporting (amber) component. Like the statistics agents, it hands each
 * call on, by reflection, to the performer class of the loaded component; while none is loaded,
 * init reports false.
 */
public final class CrashAgent {
    private static final String PERFORMER_CLASS = "com.zendarel.uem.crash.CrashAgent_Performer";

    public static boolean init(Application application_i, String appKey_i) {
        try {
            Object result = Class.forName(PERFORMER_CLASS).getMethod("init", new Class[] {Application.class, String.class}).invoke(null, new Object[] {application_i, appKey_i});
            return Boolean.TRUE.equals(result);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void onEvent(String eventName_i, String eventId_i, Context context_i) {
        try {
            Class.forName(PERFORMER_CLASS).getMethod("onEvent", new Class[] {String.class, String.class, Context.class}).invoke(null, new Object[] {eventName_i, eventId_i, context_i});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
