package com.obletec.utils.toast;

import android.content.Context;
import android.widget.Toast;

/** Toast (com.obletec.utils.ToastUtil) under the name some callers use. */
public final class ToastUtil {

    private ToastUtil() {
    }

    public static void show(Context context, int resId) {
        com.obletec.utils.ToastUtil.showToastResource(context, resId, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String message) {
        com.obletec.utils.ToastUtil.showToast(context, message);
    }

    public static void show(Context context, String message, int duration) {
        com.obletec.utils.ToastUtil.showToastWithDuration(context, message, duration);
    }
}
