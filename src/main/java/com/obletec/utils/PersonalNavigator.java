package com.obletec.utils;

import android.content.Context;

import com.obletec.utils.preferences.AppPreferences;

/** 个人中心入口: 是否显示, 以及打开设置页 (经路由 action_main_launchSettingCustomer). */
public final class PersonalNavigator {

    private PersonalNavigator() {
    }

    public static boolean isPersonalVisible(Context context) {
        AppPreferences.init(context);
        return AppPreferences.getPrefs() != null && AppPreferences.getPrefs().getBoolean("personal_visible", false);
    }

    public static void setPersonalVisible(Context context, boolean visible) {
        AppPreferences.init(context);
        if (AppPreferences.getPrefs() != null) {
            AppPreferences.getPrefs().edit().putBoolean("personal_visible", visible).apply();
        }
    }

    /** 第一次进入个人中心 */
    public static boolean isFirstLaunch(Context context) {
        AppPreferences.init(context);
        return AppPreferences.getPrefs() != null && AppPreferences.getPrefs().getBoolean("personal_first_launch", true);
    }

    public static void openSettings(Context context) {
        if (AppPreferences.getPrefs() != null) {
            AppPreferences.getPrefs().edit().putBoolean("personal_first_launch", false).apply();
        }
        MainRouter.launchSettings(context);
    }
}
