/*
 * Reads and applies screen brightness and the screen sleep timeout. In automatic mode the activity
 * window's brightness override is cleared, so the system level applies. In manual mode the stored
 * night setting, on a 0–255 scale, is applied to the window with a floor of 30. The sleep timeout
 * is read from and written to system settings directly.
 */
package com.obletec.utils.sms;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.WindowManager;

import com.obletec.utils.preferences.AppPreferences;

public final class ScreenBrightnessUtils {
    /** 获取屏幕亮度 */
    public static int getScreenBrightness(Activity activity) {
        // 0xff is 255, the top of the scale, returned when the system setting cannot be read.
        int brightness = 0x000000ff;
        try {
            brightness = Settings.System.getInt(activity.getContentResolver(), "screen_brightness");
        } catch (Exception ignored) {
        	ignored.printStackTrace();
        }
        return brightness;
    }

    /** 保存模式 */
    public static void saveBrightnessMode(boolean minBrightness) {
        AppPreferences.setAutoBrightness(minBrightness);
        // Commits right away so the chosen mode is stored before the method returns.
        AppPreferences.commitEditor();
    }
    
    /** 按亮度调节方式(手动/自动)设置activity亮度 */
    public static void setAutoBrightness(Activity activity, boolean minBrightness) {
        int brightness;
        boolean isAutoBrightnessMode = minBrightness;
		// In automatic mode the system value is read but applyBrightness does not use it.
		if (isAutoBrightnessMode) //自动
			brightness = getScreenBrightness(activity);
		else
			brightness = AppPreferences.getNightSetting();

        applyBrightness(isAutoBrightnessMode, activity, brightness);
    }
	
	/** 在手动/自动模式下更改亮度，同步activity亮度*/
    private static void applyBrightness(boolean isAutoBrightnessMode, Activity activity, int desBrightness) {
        final int brightness;
        final WindowManager.LayoutParams layoutParams;
        if (isAutoBrightnessMode) {
			// 切换到自动调节状态
			layoutParams = activity.getWindow().getAttributes();
			// -1 tells the window to use no override of its own.
			layoutParams.screenBrightness = -1.0f;
            activity.getWindow().setAttributes(layoutParams);
        } else {
			// 计算出新的亮度值
			brightness = Math.round(desBrightness);
			// 调高30以下的亮度，避免出现暗屏的情况
			final int mSettingLightness = brightness < 30 ? 30 : brightness;
			// 同步activity的亮度
			layoutParams = activity.getWindow().getAttributes();
			// Example: a night setting of 20 is raised to 30, giving 30/255 ≈ 0.118, and a setting
			// of 200 gives ≈ 0.784.
			layoutParams.screenBrightness = (float) mSettingLightness / 255;
            activity.getWindow().setAttributes(layoutParams);
		}
	}
	
	 /** 获取屏幕休眠时间*/
    public static int getScreenOffTimeout(Context context) {
        // Returns 0 when the setting cannot be read.
        int timeout = 0;
        try {
            timeout = Settings.System.getInt(context.getContentResolver(), "screen_off_timeout");
        } catch (Exception ignored) {
        	ignored.printStackTrace();
        }
        return timeout;
    }
    
	/** 设置屏幕休眠时间 */
	public static void setScreenOffTimeout(Context context, int timeout) {
		try {
			// The write is skipped when the value is unchanged, and a failed read or write, such
			// as a missing settings permission, is printed and ignored.
			int i = Settings.System.getInt(context.getContentResolver(), "screen_off_timeout");
			if (i != timeout) {
				Settings.System.putInt(context.getContentResolver(), "screen_off_timeout", timeout);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
