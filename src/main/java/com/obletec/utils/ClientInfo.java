package com.obletec.utils;

/** The user agent (AppConfig) under the name some callers use. */
public final class ClientInfo {

    private ClientInfo() {
    }

    public static String buildUserAgent() {
        return AppConfig.buildUserAgent();
    }
}
