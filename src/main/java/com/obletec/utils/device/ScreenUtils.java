package com.obletec.utils.device;

import android.app.Activity;
import android.view.WindowManager;

/** 屏幕常亮. */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static void setScreenOn(Activity activity, boolean on) {
        if (on) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
