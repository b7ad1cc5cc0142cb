package com.obletec.network.connection.state;

import com.obletec.utils.sms.NetworkType;

/** com.obletec.network.monitor.NetworkManager under the name that these callers use. */
public final class NetworkHelper extends com.obletec.network.monitor.NetworkManager {
    private NetworkHelper() {
    }

    /** The kind of network the device is on now. */
    public static NetworkType getNetworkType() {
        return getInstance().getCurrentNetType();
    }
}
