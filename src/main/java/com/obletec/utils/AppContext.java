package com.obletec.utils;

import android.content.Context;

/** The application context and channel (AppConfig) under the name some callers use. */
public final class AppContext {

    private AppContext() {
    }

    public static Context getContext() {
        return AppConfig.getContext();
    }

    public static String getChannelId() {
        return AppConfig.getChannelId();
    }
}
