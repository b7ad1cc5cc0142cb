package com.obletec.utils;

import android.content.Context;

/** The application context (AppConfig.getContext) under the name some callers use. */
public final class AppContextHolder {

    private static final AppContextHolder INSTANCE = new AppContextHolder();

    private AppContextHolder() {
    }

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }

    public static Context getContext() {
        return AppConfig.getContext();
    }
}
