package com.obletec.bplusc.channel;

import com.obletec.utils.AppConfig;

/**
 * The distribution channel of this build.
 */
public final class ChannelInfo {

    private ChannelInfo() {
    }

    public static String getChannelId() {
        return AppConfig.getChannelId();
    }
}
