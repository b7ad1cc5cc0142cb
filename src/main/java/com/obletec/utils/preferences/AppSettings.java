package com.obletec.utils.preferences;

import android.content.SharedPreferences;

/**
 * 应用的其他设置: 欢迎页链接, 书架模式名称, 阅读模式.
 */
public class AppSettings {

    protected AppSettings() {
    }

    /** 欢迎页图片的链接 */
    public static String getWelcomeLink() {
        return AppPreferences.getPrefs() == null ? "" : AppPreferences.getPrefs().getString("welcome_image_link", "");
    }

    /** 恢复默认设置时退出阅读模式 */
    public static void resetReaderState() {
        if (AppPreferences.getPrefs() != null) {
            AppPreferences.clearReaderMode();
        }
    }

    public static void setBookshelfModeName(String name) {
        SharedPreferences prefs = AppPreferences.getPrefs();
        if (prefs != null) {
            prefs.edit().putString("bookshelf_mode_name", name).apply();
        }
    }
}
