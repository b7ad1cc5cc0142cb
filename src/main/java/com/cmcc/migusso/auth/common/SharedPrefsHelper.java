package com.cmcc.migusso.auth.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The sign-in SDK's own preferences file: the sign-in history and the login button's size are kept
 * here, apart from the app's settings.
 */
public final class SharedPrefsHelper {
    private static final String FILE_NAME = "cmcc_sso_sp";

    private SharedPrefsHelper() {
    }

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return preferences(context).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }
}
