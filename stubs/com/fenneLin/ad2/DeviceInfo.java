/*
 * Stand-in for the ad SDK's device facts (com.fenneLin.ad2.DeviceInfo), which is not in the
 * sources: the identifiers and sizes its request headers carry, read from the platform through
 * the context that AdSdk.init keeps. A value the platform refuses (no permission) is "".
 */
package com.fenneLin.ad2;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Point;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.fenneLin.adconfig.AdSdk;

public final class DeviceInfo {

    private DeviceInfo() {
    }

    private static Context context() {
        return AdSdk.getApplicationContext();
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    public static String GetImei() {
        try {
            return orEmpty(((TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String GetImsi() {
        try {
            return orEmpty(((TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String GetMacAddress() {
        try {
            WifiManager wifi = (WifiManager) context().getSystemService(Context.WIFI_SERVICE);
            return orEmpty(wifi.getConnectionInfo().getMacAddress());
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String GetAndroidId() {
        try {
            return orEmpty(Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** Total memory in bytes. */
    public static long GetTotalRamSize() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info.totalMem;
    }

    /** Size of the data partition in bytes. */
    public static long GetTotalRomSize() {
        StatFs fs = new StatFs(Environment.getDataDirectory().getPath());
        return fs.getBlockCountLong() * fs.getBlockSizeLong();
    }

    /** The display's full size in pixels. */
    public static Point GetRealSize() {
        Point size = new Point();
        ((WindowManager) context().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(size);
        return size;
    }

    /** The display's diagonal in inches. */
    public static double GetScreenInches() {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(dm);
        double w = dm.widthPixels / (double) dm.xdpi;
        double h = dm.heightPixels / (double) dm.ydpi;
        return Math.sqrt(w * w + h * h);
    }
}
