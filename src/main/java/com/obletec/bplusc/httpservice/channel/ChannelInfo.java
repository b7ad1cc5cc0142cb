package com.obletec.bplusc.httpservice.channel;

import android.content.Context;

import com.obletec.utils.AppConfig;

/**
 * The application context that the channel's services run in.
 */
public final class ChannelInfo {

    private ChannelInfo() {
    }

    public static Context getContext() {
        return AppConfig.getContext();
    }
}
