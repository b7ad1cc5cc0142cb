package com.obletec.utils.device;

import android.app.Activity;
import android.content.Context;

import com.obletec.utils.sms.ScreenBrightnessUtils;

/**
 * 页面亮度和休眠时间: ScreenBrightnessUtils 的各种调用形式.
 */
public class BrightnessUtils {

    protected BrightnessUtils() {
    }

    /** 跟随系统亮度 (true) 或使用保存的亮度 (false) */
    public static void setAutoBrightness(Activity activity, boolean followSystem) {
        ScreenBrightnessUtils.setAutoBrightness(activity, followSystem);
    }

    public static void applyBrightness(Activity activity, boolean followSystem) {
        ScreenBrightnessUtils.setAutoBrightness(activity, followSystem);
    }

    public static void apply(Activity activity, boolean followSystem) {
        ScreenBrightnessUtils.setAutoBrightness(activity, followSystem);
    }

    /** 保存亮度方式 */
    public static void setAutoBrightness(boolean followSystem) {
        ScreenBrightnessUtils.saveBrightnessMode(followSystem);
    }

    public static void setScreenOffTimeout(Context context, int timeout) {
        ScreenBrightnessUtils.setScreenOffTimeout(context, timeout);
    }
}
