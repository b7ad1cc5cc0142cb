package com.obletec.bplusc.settings;

import android.content.Context;

import com.obletec.utils.sms.ScreenBrightnessUtils;

/**
 * Sets the system's screen timeout while the reader is open.
 */
public final class ScreenTimeoutSetting {

    private ScreenTimeoutSetting() {
    }

    public static void setScreenTimeout(Context context, int timeout) {
        ScreenBrightnessUtils.setScreenOffTimeout(context, timeout);
    }
}
