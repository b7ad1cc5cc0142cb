package com.obletec.utils;

import android.content.Context;

/** Toast (ToastUtil) under the name some callers use. */
public final class ToastHelper {

    private ToastHelper() {
    }

    public static void show(Context context, String message) {
        ToastUtil.showToast(context, message);
    }
}
