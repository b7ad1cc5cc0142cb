package com.obletec.utils.network;

/** The network state (sms.NetworkManager) under the name some callers use. */
public final class NetworkManager {

    private NetworkManager() {
    }

    public static com.obletec.utils.sms.NetworkManager getInstance() {
        return com.obletec.utils.sms.NetworkManager.getInstance();
    }
}
