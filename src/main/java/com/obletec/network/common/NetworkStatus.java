package com.obletec.network.common;

/** Holds com.obletec.network.monitor.NetworkManager under the name that these callers use. */
public final class NetworkStatus {
    private NetworkStatus() {
    }

    public static final class NetworkManager extends com.obletec.network.monitor.NetworkManager {
        private NetworkManager() {
        }
    }
}
