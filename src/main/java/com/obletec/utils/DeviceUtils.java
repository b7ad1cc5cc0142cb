package com.obletec.utils;

import android.content.Context;

import com.obletec.utils.sms.DeviceIds;

/** Device id and login state under the names some callers use. */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    public static String getDeviceId(Context context) {
        return DeviceIds.getImei(context);
    }

    public static boolean isLoggedIn(Context context) {
        return MainRouter.isUserLoggedIn(context);
    }
}
