package com.obletec.utils.device;

import com.obletec.utils.sms.DeviceInfo;

/** SIM card state (sms.DeviceInfo) under the name some callers use. */
public final class ClickUtils {

    private static final ClickUtils INSTANCE = new ClickUtils();

    private ClickUtils() {
    }

    public static ClickUtils getInstance() {
        return INSTANCE;
    }

    public static void init() {
        DeviceInfo.getInstance().listenPhoneState();
    }

    public static int getOperatorType() {
        return DeviceInfo.getOperatorType();
    }

    public static boolean hasSimCard() {
        return DeviceInfo.getInstance().hasSimCard();
    }
}
