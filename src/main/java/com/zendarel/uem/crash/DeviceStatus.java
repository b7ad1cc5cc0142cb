package com.zendarel.uem.crash;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The switches of crash reporting that the reporting server sets: whether crashes are collected
 * and whether they are uploaded (1 on, 0 off). Both are on until the server turns them off.
 */
public final class DeviceStatus {
    static final String PREFS = "uem_crash_status";

    private DeviceStatus() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static int getCrashSwitch(Context context) {
        return prefs(context).getInt("crash_switch", 1);
    }

    public static int getUploadSwitch(Context context) {
        return prefs(context).getInt("upload_switch", 1);
    }
}
