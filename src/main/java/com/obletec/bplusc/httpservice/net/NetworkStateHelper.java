package com.obletec.bplusc.httpservice.net;

/**
 * The connection state for the statistics, as com.obletec.utils.sms.NetworkManager reads it.
 */
public final class NetworkStateHelper {

    private NetworkStateHelper() {
    }

    /** "WIFI", "2G", "3G" or "4G" for the active network, null when there is none. */
    public static String getNetState() {
        return com.obletec.utils.sms.NetworkManager.getNetworkGeneration();
    }
}
