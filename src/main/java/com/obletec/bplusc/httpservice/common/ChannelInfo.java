package com.obletec.bplusc.httpservice.common;

import com.obletec.utils.AppConfig;

/**
 * The channel the app was packed for.
 */
public final class ChannelInfo {

    private ChannelInfo() {
    }

    /** The channel number shown in the about page. */
    public static String getTagNumber() {
        return AppConfig.getChannelId();
    }
}
