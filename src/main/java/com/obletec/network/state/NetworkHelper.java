package com.obletec.network.state;

/** Holds com.obletec.network.monitor.NetworkManager under the name that these callers use. */
public final class NetworkHelper {
    private NetworkHelper() {
    }

    public static final class NetworkManager extends com.obletec.network.monitor.NetworkManager {
        private NetworkManager() {
        }
    }
}
