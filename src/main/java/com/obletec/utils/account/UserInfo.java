package com.obletec.utils.account;

import com.obletec.utils.preferences.AppPreferences;

/** The user id (AppPreferences.getUserId) under the name some callers use. */
public final class UserInfo {

    private UserInfo() {
    }

    public static String getUserId() {
        return AppPreferences.getUserId();
    }
}
