package com.renvilia.reader.ui.common;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Whether the newer screens may go to the network: as AirplaneMode tells it (airplane mode off
 * and the app not logged in offline), and whether the SIM card can be used for a login.
 */
public final class NetworkUtil {

    private NetworkUtil() {
    }

    public static boolean isNetworkAvailable(Context context) {
        return AirplaneMode.isNetworkAvailable(context);
    }

    public static boolean isNetworkUnavailable(Context context) {
        return !isNetworkAvailable(context);
    }

    public static boolean isOffline(Context context) {
        return isNetworkUnavailable(context);
    }

    public static boolean isDisconnected(Context context) {
        return isNetworkUnavailable(context);
    }

    /** True when a SIM card is in and ready. */
    public static boolean checkSimState(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }
}
