package com.obletec.bplusc.util;

import com.obletec.network.download.core.NetworkConfig;

/**
 * The network configuration (NetworkConfig), which the client log reads, as these callers reach it.
 */
public final class NetworkManager {

    private NetworkManager() {
    }

    public static NetworkConfig getInstance() {
        return NetworkConfig.getInstance();
    }
}
