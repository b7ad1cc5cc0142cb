package com.obletec.utils.device;

import com.obletec.utils.sms.DeviceInfo;

/** The device id (sms.DeviceInfo) under the name some callers use. */
public final class TerminalInfo {

    private static final TerminalInfo INSTANCE = new TerminalInfo();

    private TerminalInfo() {
    }

    public static TerminalInfo getInstance() {
        return INSTANCE;
    }

    public static String getTerminalUniqueId() {
        return DeviceInfo.getDeviceId();
    }
}
