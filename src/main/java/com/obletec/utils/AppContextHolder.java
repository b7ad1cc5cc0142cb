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

    /** Whether a splash screen is up. None of the app's screens shows one, so this stays false. */
    public boolean isSplashShown() {
        return false;
    }
}
