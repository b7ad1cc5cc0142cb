/*
 * Stand-in for the event statistics of the union SDK's payload, which EventAction calls by
 * reflection. The payload and its reporting server are not here: each event is logged with its
 * data, nothing is sent.
 */
package com.zendarel.uem.statistics.event;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class EventAction_Performer {

    private EventAction_Performer() {
    }

    public static void onEvent(String eventId, Map<String, String> values, Context context) {
        Log.d("EventAction", eventId + " " + values);
    }
}
