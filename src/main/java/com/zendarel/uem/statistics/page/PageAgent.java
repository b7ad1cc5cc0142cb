/*
 * Page-tracking bridge that forwards activity and fragment lifecycle calls by reflection to static
 * methods of PageAgent_Performer. Each method ignores a null activity or fragment and resolves the
 * target by name and parameter types on every call. Any failure is printed and swallowed, so if
 * the performer cannot be found the calls do nothing.
 */
package com.zendarel.uem.statistics.page;

import android.app.Activity;
import android.support.v4.app.Fragment;

public final class PageAgent {
    private static final String PERFORMER_CLASS = "com.zendarel.uem.statistics.page.PageAgent_Performer";

    public static final void fragmentEnd(Fragment fragment_i) {
        if (fragment_i != null) {
            try {
                Class.forName(PERFORMER_CLASS).getMethod("fragmentStart", new Class[] {Fragment.class}).invoke(null, new Object[] {fragment_i});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static final void fragmentStart(Fragment fragment_i, String pageName_i) {
        if (fragment_i != null) {
            try {
                Class.forName(PERFORMER_CLASS).getMethod("fragmentStart", new Class[] {Fragment.class, String.class}).invoke(null, new Object[] {fragment_i, pageName_i});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static final void onPause(Activity activity_i) {
        if (activity_i != null) {
            try {
                Class.forName(PERFORMER_CLASS).getMethod("onPause", new Class[] {Activity.class}).invoke(null, new Object[] {activity_i});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static final void onResume(Activity activity_i) {
        // Passes a null page name, so both onResume overloads reach the same two-parameter
        // performer method.
        onResume(activity_i, null);
    }

    /**
     * Only the activity is checked for null; pageName_i may be null and is passed through as it
     * is.
     */
    public static final void onResume(Activity activity_i, String pageName_i) {
        if (activity_i != null) {
            try {
                Class.forName(PERFORMER_CLASS).getMethod("onResume", new Class[] {Activity.class, String.class}).invoke(null, new Object[] {activity_i, pageName_i});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
