/*
 * Thin wrappers over android.util.Log that write only when the static debugEnabled flag is on and
 * neither tag nor msg is null; they return Log's result in that case and 0 otherwise.
 */
package com.neusoft.track.util;

import android.util.Log;

/**
 * 日志工具类
 */
public final class Logger {
    /**
     * 调试开关
     */
    private static boolean debugEnabled = true;

    /**
     * 打印debug日志(在debugEnabled为true时打印) @param tag 类型tag @param msg 打印的日志 @return
     */
    public static int debug(final String tag, final String msg) {
        return debugEnabled && tag != null && msg != null ? Log.d(tag, msg) : 0;
    }

    public static int info(final String tag, final String msg) {
        return debugEnabled && tag != null && msg != null ? Log.i(tag, msg) : 0;
    }

    public static int error(final String tag, final String msg) {
        return debugEnabled && tag != null && msg != null ? Log.e(tag, msg) : 0;
    }
}
