package com.obletec.utils;

/** The user agent (AppConfig) under the name some callers use. */
public final class SystemInfo {

    private SystemInfo() {
    }

    public static String getUserAgent() {
        return AppConfig.getUserAgent();
    }
}
