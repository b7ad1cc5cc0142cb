package com.obletec.network.core.state;

/** com.obletec.network.monitor.NetworkManager under the name that these callers use. */
public final class NetworkState extends com.obletec.network.monitor.NetworkManager {
    private NetworkState() {
    }
}
