package com.obletec.utils.display;

import android.app.Activity;

import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.sms.ScreenBrightnessUtils;

/** 夜间模式: 保存开关, 夜间时用保存的夜间亮度, 否则跟随系统亮度. */
public final class NightModeUtil {

    private NightModeUtil() {
    }

    public static void setNightMode(boolean night) {
        AppPreferences.setNightTheme(night);
        AppPreferences.commitEditor();
    }

    public static void applyToActivity(Activity activity, boolean night) {
        ScreenBrightnessUtils.setAutoBrightness(activity, !night);
    }
}
