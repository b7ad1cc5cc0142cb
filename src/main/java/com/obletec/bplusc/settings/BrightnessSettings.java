package com.obletec.bplusc.settings;

import android.app.Activity;
import android.view.WindowManager;

import com.obletec.utils.sms.ScreenBrightnessUtils;

/**
 * The reader's window brightness, apart from the system's.
 */
public final class BrightnessSettings {

    private BrightnessSettings() {
    }

    /** The system brightness, 0..255. */
    public static int getSystemBrightness(Activity activity) {
        return ScreenBrightnessUtils.getScreenBrightness(activity);
    }

    /** Sets the window's brightness, 0..255; the system setting is left as it is. */
    public static void applyBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = Math.max(1, Math.min(255, brightness)) / 255f;
        activity.getWindow().setAttributes(params);
    }
}
