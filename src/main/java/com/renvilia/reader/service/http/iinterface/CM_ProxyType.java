package com.renvilia.reader.service.http.iinterface;

/**
 * How the service layer reaches the network: Wi-Fi, the mobile NET or WAP access point, several
 * access points, a plain net connection, or none.
 */
public enum CM_ProxyType {
    PROXY_WIFI,
    PROXY_MOBILE_NET,
    PROXY_MOBILE_WAP,
    PROXY_MULTI_APN,
    PROXY_NET,
    PROXY_NONE
}
