/*
 * The kinds of connection that NetworkManager derives from the active network.
 */
package com.obletec.utils.sms;

public enum NetworkType {
    WIFI,
    MOBILE_WAP,
    MOBILE_NET,
    OTHER_NETWORKS,
    UNKNOWN
}
