/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud, MSC), which no registry serves.
 * Its global settings: only whether it may read the location, which it never does here.
 */
package com.iflytek.cloud;

/** The SDK's global settings. */
public final class Setting {
    private static boolean locationEnable = true;

    private Setting() {
    }

    public static void setLocationEnable(boolean enable) {
        locationEnable = enable;
    }

    public static boolean getLocationEnable() {
        return locationEnable;
    }
}
