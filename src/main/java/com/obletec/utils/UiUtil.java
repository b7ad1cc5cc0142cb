package com.obletec.utils;

import android.content.Context;

/** Toast (ToastUtil) under the name some callers use. */
public final class UiUtil {

    private UiUtil() {
    }

    public static void showToast(Context context, String message, int duration) {
        ToastUtil.showToastWithDuration(context, message, duration);
    }
}
