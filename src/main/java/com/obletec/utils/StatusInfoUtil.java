package com.obletec.utils;

import android.content.Context;

import com.obletec.utils.settings.ReaderSettings;

/** 阅读页是否显示状态信息 (时间, 电量, 进度): 阅读设置的 "显示页面状态". */
public final class StatusInfoUtil {

    private StatusInfoUtil() {
    }

    public static boolean isEnabled(Context context) {
        return ReaderSettings.isShowPageStatus();
    }
}
