package com.obletec.bplusc.httpservice.net;

/**
 * The connection state of the device, as com.obletec.utils.sms.NetworkManager reads it from the
 * system on each call.
 */
public final class NetworkState {

    private static NetworkState instance;

    private NetworkState() {
    }

    public static synchronized NetworkState getInstance() {
        if (instance == null) {
            instance = new NetworkState();
        }
        return instance;
    }

    public boolean isNetworkAvailable() {
        return com.obletec.utils.sms.NetworkManager.getInstance().isConnected();
    }

    public boolean isAvailable() {
        return com.obletec.utils.sms.NetworkManager.getInstance().isConnected();
    }

    public boolean isConnected() {
        return com.obletec.utils.sms.NetworkManager.getInstance().isConnected();
    }
}
