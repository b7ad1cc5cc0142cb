package com.obletec.utils;

/** The client version (AppConfig) under the name some callers use. */
public final class AppUtils {

    private AppUtils() {
    }

    public static String getSdkVersion() {
        return AppConfig.getClientVersion();
    }
}
