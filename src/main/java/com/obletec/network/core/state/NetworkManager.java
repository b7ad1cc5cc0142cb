package com.obletec.network.core.state;

/** com.obletec.network.monitor.NetworkManager under the name that these callers use. */
public final class NetworkManager extends com.obletec.network.monitor.NetworkManager {
    private NetworkManager() {
    }
}
