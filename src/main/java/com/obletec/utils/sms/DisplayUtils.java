package com.obletec.utils.sms;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.obletec.utils.AppConfig;

/**
 * 屏幕尺寸, 密度和状态栏高度, 以及请求头所用的终端描述.
 */
public final class DisplayUtils {

    private static DisplayUtils instance;

    private DisplayUtils() {
    }

    public static synchronized DisplayUtils getInstance() {
        if (instance == null) {
            instance = new DisplayUtils();
        }
        return instance;
    }

    private static DisplayMetrics metrics(Context context) {
        if (context == null) {
            context = AppConfig.getContext();
        }
        Resources res = context == null ? Resources.getSystem() : context.getResources();
        return res.getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int getWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getHeight(Context context) {
        return getScreenHeight(context);
    }

    public static int getDensity(Context context) {
        return metrics(context).densityDpi;
    }

    public int getScreenWidth() {
        return getScreenWidth(null);
    }

    public int getScreenHeight() {
        return getScreenHeight(null);
    }

    public int getWidth() {
        return getScreenWidth(null);
    }

    public int getDensity() {
        return getDensity(null);
    }

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics(context));
    }

    /** 状态栏高度: 窗口可见区域的上边距, 取不到时为系统的 status_bar_height. */
    public static int getStatusBarHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top > 0 ? frame.top : getStatusBarHeight((Context) activity);
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : (int) dpToPx(context, 25f);
    }

    /** "宽*高", 请求头 Client-Agent 使用 */
    public static String getScreenSize() {
        DisplayMetrics dm = metrics(null);
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static String getScreenInfo() {
        return getScreenSize();
    }

    public static String getDisplayInfo() {
        return getScreenSize();
    }

    public static String getOsName() {
        return "Android" + Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /** 屏幕分辨率 (同 getScreenSize) */
    public static String getResolution() {
        return getScreenSize();
    }
}
