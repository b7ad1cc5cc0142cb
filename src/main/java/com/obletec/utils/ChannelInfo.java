package com.obletec.utils;

/** The channel (AppConfig) under the name some callers use. */
public final class ChannelInfo {

    private ChannelInfo() {
    }

    public static String getChannelId() {
        return AppConfig.getChannelId();
    }
}
