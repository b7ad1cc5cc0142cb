package com.obletec.utils;

import android.content.Context;

/** The application context (AppConfig.getContext) under the name some callers use. */
public final class ContextHolder {

    private ContextHolder() {
    }

    public static Context getContext() {
        return AppConfig.getContext();
    }
}
