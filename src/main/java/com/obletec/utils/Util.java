package com.obletec.utils;

import com.obletec.utils.crypto.CryptoUtil;
import com.obletec.utils.preferences.AppPreferences;

/** 区分用户的缓存键: 用户编号的 MD5. */
public final class Util {

    private Util() {
    }

    public static String getAppDataEncodeKey() {
        return CryptoUtil.md5Hex(AppPreferences.getUserId());
    }
}
