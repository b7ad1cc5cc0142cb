package com.obletec.bplusc.httpservice.network;

import com.obletec.utils.sms.NetworkType;

/**
 * The connection state of the device, as com.obletec.utils.sms.NetworkManager reads it from the
 * system on each call.
 */
public final class NetworkStateHelper {

    private static NetworkStateHelper instance;

    private NetworkStateHelper() {
    }

    public static synchronized NetworkStateHelper getInstance() {
        if (instance == null) {
            instance = new NetworkStateHelper();
        }
        return instance;
    }

    public boolean isNetworkAvailable() {
        return com.obletec.utils.sms.NetworkManager.getInstance().isConnected();
    }

    public boolean isConnected() {
        return com.obletec.utils.sms.NetworkManager.getInstance().isConnected();
    }

    /** "WIFI", "2G", "3G" or "4G" for the active network, null when there is none. */
    public static String getNetworkTypeName() {
        return com.obletec.utils.sms.NetworkManager.getNetworkGeneration();
    }

    /** The same as getNetworkTypeName(), under the name the statistics read it by. */
    public static String getNetState() {
        return getNetworkTypeName();
    }

    /** The type of the active network, UNKNOWN when there is none. */
    public static NetworkType getNetworkType() {
        com.obletec.utils.sms.NetworkManager.getInstance().updateNetState();
        return com.obletec.utils.sms.NetworkManager.getNetType();
    }
}
