package com.obletec.utils.preferences;

/** 用户相关设置的键. */
public final class UserPreferences {

    private UserPreferences() {
    }

    /** 区分用户的键: 当前用户编号 */
    public static String getUserKey() {
        return AppPreferences.getUserId();
    }
}
