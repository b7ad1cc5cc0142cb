package com.zendarel.uem.statistics.event;

import android.content.Context;

import java.util.Map;

/**
 * Reports a user event with its key-value data. Like the other agents of the statistics SDK it
 * hands the call on, by reflection, to the performer class of the loaded SDK.
 */
public final class EventAction {
    private static final String PERFORMER_CLASS = "com.zendarel.uem.statistics.event.EventAction_Performer";

    public static void onEvent(String eventId_i, Map<String, String> values_i, Context context_i) {
        try {
            Class.forName(PERFORMER_CLASS).getMethod("onEvent", new Class[] {String.class, Map.class, Context.class}).invoke(null, new Object[] {eventId_i, values_i, context_i});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
