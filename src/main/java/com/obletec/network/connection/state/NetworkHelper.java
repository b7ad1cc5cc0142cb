package com.obletec.network.connection.state;

import com.obletec.network.monitor.NetworkManager;
import com.obletec.utils.sms.NetworkType;

/**
 * com.obletec.network.monitor.NetworkManager under the name that these callers use, where the
 * network type is asked for as a NetworkType.
 */
public final class NetworkHelper {
    private static final NetworkHelper INSTANCE = new NetworkHelper();

    private NetworkHelper() {
    }

    public static NetworkHelper getInstance() {
        return INSTANCE;
    }

    public boolean isNetworkAvailable() {
        return NetworkManager.getInstance().isConnected();
    }

    /** The kind of network the device is on now. */
    public static NetworkType getNetworkType() {
        return NetworkManager.getInstance().getCurrentNetType();
    }
}
