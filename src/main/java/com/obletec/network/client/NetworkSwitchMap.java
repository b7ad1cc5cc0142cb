package com.obletec.network.client;

import com.obletec.utils.sms.NetworkType;

/**
 * The case numbers that HttpClientManager's switches use: the request type (1 GET, 2 POST) and
 * the body type (1 text, 2 bytes) map to themselves; a network type maps to 1 for CMNET, 2 for
 * CMWAP, 3 for WLAN and 0 for any other.
 */
final class NetworkSwitchMap {

    static final int[] typeMap = {1, 2};

    static final int[] modeMap = {1, 2};

    static final int[] networkTypeMap = new int[NetworkType.values().length];

    static {
        networkTypeMap[NetworkType.MOBILE_NET.ordinal()] = 1;
        networkTypeMap[NetworkType.MOBILE_WAP.ordinal()] = 2;
        networkTypeMap[NetworkType.WIFI.ordinal()] = 3;
    }

    private NetworkSwitchMap() {
    }
}
