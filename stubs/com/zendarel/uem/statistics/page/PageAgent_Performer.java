/*
 * Stand-in for the page statistics of the union SDK's payload, which PageAgent calls by reflection.
 * The payload and its reporting server are not here: each page visit (entered, left, next page
 * entered) is recorded as the SDK's Page record and logged, nothing is sent.
 */
package com.zendarel.uem.statistics.page;

import android.app.Activity;
import android.util.Log;

import com.zendarel.uem.statistics.page.bean.Page;

public final class PageAgent_Performer {
    private static Page current;
    private static Page left;

    private PageAgent_Performer() {
    }

    public static synchronized void onResume(Activity activity, String pageName) {
        long now = System.currentTimeMillis();
        if (left != null) {
            left.setNextPageEnterTime(now);
            Log.d("PageAgent", left.toJson());
            left = null;
        }
        current = new Page();
        current.setName(activity.getClass().getName());
        current.setAliasName(pageName);
        current.setStartTime(now);
    }

    public static synchronized void onPause(Activity activity) {
        if (current != null && current.getName().equals(activity.getClass().getName())) {
            current.setEndTime(System.currentTimeMillis());
            left = current;
            current = null;
        }
    }
}
