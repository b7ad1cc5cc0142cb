package com.obletec.utils;

import android.content.Context;

/** The application context (AppConfig.getContext) under the name some callers use. */
public final class ContextUtils {

    private ContextUtils() {
    }

    public static Context getAppContext() {
        return AppConfig.getContext();
    }
}
