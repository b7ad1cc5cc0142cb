/*
 * Maps each NetworkType constant's ordinal to a fixed case number, so a switch can branch on WIFI
 * 1, MOBILE_NET 2 and MOBILE_WAP 3. Other constants stay 0, and a constant absent at run time is
 * skipped.
 */
package com.obletec.utils.sms;

final class NetworkTypeSwitchMap {
    static final int[] $SwitchMap$com$obletec$utils$sms$NetworkType = new int[NetworkType.values().length];

    static {
        try {
            $SwitchMap$com$obletec$utils$sms$NetworkType[NetworkType.WIFI.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) { }
        try {
            $SwitchMap$com$obletec$utils$sms$NetworkType[NetworkType.MOBILE_NET.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) { }
        try {
            $SwitchMap$com$obletec$utils$sms$NetworkType[NetworkType.MOBILE_WAP.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) { }
    }
}
