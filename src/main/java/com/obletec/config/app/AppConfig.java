package com.obletec.config.app;

import android.content.Context;

/** 应用的 Context; 由 com.obletec.utils.AppConfig.setContext 填入. */
public final class AppConfig {

    public static Context appContext;

    public static Context context;

    private AppConfig() {
    }
}
