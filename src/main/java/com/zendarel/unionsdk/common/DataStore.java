package com.zendarel.unionsdk.common;

import android.content.Context;

/**
 * The union SDK's own store of values shared by its modules (the shell's app id among them), kept
 * in the app's private preferences.
 */
public final class DataStore {
    private static final String PREFS = "unionsdk_internal";

    private DataStore() {
    }

    public static void setInternalData(Context context, String key, String value) {
        if (context == null || key == null) {
            return;
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
