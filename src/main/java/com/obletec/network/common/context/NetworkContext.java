package com.obletec.network.common.context;

import android.content.Context;

import com.obletec.utils.AppConfig;

/** The application context that network calls run in. */
public final class NetworkContext {
    private NetworkContext() {
    }

    public static Context getContext() {
        return AppConfig.getContext();
    }
}
