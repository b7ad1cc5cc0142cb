package com.obletec.network.common.status;

/** com.obletec.network.monitor.NetworkManager under the name that these callers use. */
public final class NetworkStatusManager extends com.obletec.network.monitor.NetworkManager {
    private NetworkStatusManager() {
    }
}
