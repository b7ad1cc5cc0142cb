package com.obletec.utils.env;

/** The constants of com.obletec.utils.sms.NetworkType under the name some callers use. */
public final class NetworkType {

    private NetworkType() {
    }

    public static final com.obletec.utils.sms.NetworkType WIFI = com.obletec.utils.sms.NetworkType.WIFI;
    public static final com.obletec.utils.sms.NetworkType MOBILE_WAP = com.obletec.utils.sms.NetworkType.MOBILE_WAP;
    public static final com.obletec.utils.sms.NetworkType MOBILE_NET = com.obletec.utils.sms.NetworkType.MOBILE_NET;
    public static final com.obletec.utils.sms.NetworkType OTHER_NETWORKS = com.obletec.utils.sms.NetworkType.OTHER_NETWORKS;
    public static final com.obletec.utils.sms.NetworkType UNKNOWN = com.obletec.utils.sms.NetworkType.UNKNOWN;

    public static com.obletec.utils.sms.NetworkType[] values() {
        return com.obletec.utils.sms.NetworkType.values();
    }

    public static com.obletec.utils.sms.NetworkType valueOf(String name) {
        return com.obletec.utils.sms.NetworkType.valueOf(name);
    }
}
