package com.obletec.utils.security;

import com.obletec.utils.sms.DeviceInfo;

/** The request signing counter and token (sms.DeviceInfo) under the name some callers use. */
public final class SecurityUtils {

    private static final SecurityUtils INSTANCE = new SecurityUtils();

    private SecurityUtils() {
    }

    public static SecurityUtils getInstance() {
        return INSTANCE;
    }

    public static int getCounter() {
        return DeviceInfo.getCounter();
    }

    public String getSimsi() {
        return DeviceInfo.getImsi();
    }

    /** 本地保存的长令牌 */
    public static String getUserKey() {
        return DeviceInfo.getInstance().getStoredSecret();
    }

    public static String createToken(String key, int counter) {
        return DeviceInfo.createSessionToken(key, counter);
    }
}
