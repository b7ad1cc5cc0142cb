package com.obletec.utils;

import android.content.Context;

/** 服务器返回码对应的提示: 字符串资源 "result_code_<返回码>", 没有时为 "". */
public final class ResultCodeUtils {

    private ResultCodeUtils() {
    }

    public static String getMessage(Context context, String code) {
        if (context == null || code == null) {
            return "";
        }
        int id = context.getResources().getIdentifier("result_code_" + code, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }
}
