package com.obletec.network.connect.state;

/** com.obletec.network.monitor.NetworkManager under the name that these callers use. */
public final class NetworkMonitor extends com.obletec.network.monitor.NetworkManager {
    private NetworkMonitor() {
    }
}
