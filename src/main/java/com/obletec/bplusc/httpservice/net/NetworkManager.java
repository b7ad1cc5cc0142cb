package com.obletec.bplusc.httpservice.net;

/**
 * The connection state of the device, as com.obletec.utils.sms.NetworkManager reads it from the
 * system on each call.
 */
public final class NetworkManager {

    private static NetworkManager instance;

    private NetworkManager() {
    }

    public static synchronized NetworkManager getInstance() {
        if (instance == null) {
            instance = new NetworkManager();
        }
        return instance;
    }

    public boolean isNetworkAvailable() {
        return com.obletec.utils.sms.NetworkManager.getInstance().isConnected();
    }

    public boolean isConnected() {
        return com.obletec.utils.sms.NetworkManager.getInstance().isConnected();
    }
}
