package com.obletec.utils.ui;

import android.content.Context;

import com.obletec.utils.preferences.AppPreferences;

/** 页面初始化: 打开设置文件. */
public final class ActivityUtil {

    private ActivityUtil() {
    }

    public static void init(Context context) {
        AppPreferences.init(context);
    }
}
