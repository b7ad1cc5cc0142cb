package com.obletec.network.connect.state;

/** com.obletec.network.monitor.NetworkManager under the name that these callers use. */
public final class NetworkManager extends com.obletec.network.monitor.NetworkManager {
    private NetworkManager() {
    }

    /** "WIFI", "2G", "3G" or "4G"; null when offline or unknown. */
    public static String getNetworkType() {
        return getNetworkGeneration();
    }
}
