package com.obletec.utils;

import android.app.Activity;

import com.obletec.utils.sms.ScreenBrightnessUtils;

/** The network state and the screen timeout under the names some callers use. */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    /** The network state (sms.NetworkManager). */
    public static final class NetworkManager {

        private NetworkManager() {
        }

        public static com.obletec.utils.sms.NetworkManager getInstance() {
            return com.obletec.utils.sms.NetworkManager.getInstance();
        }
    }

    /** 屏幕休眠时间 */
    public static final class TimeoutHelper {

        private TimeoutHelper() {
        }

        public static void applyTimeout(Activity activity, int timeout) {
            ScreenBrightnessUtils.setScreenOffTimeout(activity, timeout);
        }
    }
}
