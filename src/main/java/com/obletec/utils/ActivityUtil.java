package com.obletec.utils;

import android.content.Context;

import com.obletec.utils.preferences.AppPreferences;

/**
 * 页面使用的设置入口: 初始化设置文件, 以及账号, 阅读和应用设置.
 */
public final class ActivityUtil {

    private ActivityUtil() {
    }

    /** 初始化设置文件 */
    public static void init(Context context) {
        AppPreferences.init(context);
    }

    /** 账号设置 */
    public static final class UserAccount extends com.obletec.utils.account.UserAccount {
        private UserAccount() {
        }
    }

    /** 阅读设置 */
    public static final class ReaderSettings extends com.obletec.utils.settings.ReaderSettings {
        private ReaderSettings() {
        }
    }

    /** 应用设置 */
    public static final class AppSettings extends com.obletec.utils.preferences.AppSettings {
        private AppSettings() {
        }
    }
}
