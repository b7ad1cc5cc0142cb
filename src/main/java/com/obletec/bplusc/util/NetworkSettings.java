package com.obletec.bplusc.util;

import com.obletec.network.download.core.NetworkConfig;

/**
 * Makes sure the network configuration exists before the client log is written.
 */
public final class NetworkSettings {

    private NetworkSettings() {
    }

    public static void init() {
        NetworkConfig.getInstance();
    }
}
