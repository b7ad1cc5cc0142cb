package com.obletec.utils;

import android.content.Context;

import com.obletec.utils.preferences.AppPreferences;

/** 保存用户选择的阅读兴趣. */
public final class UserPreferences {

    private UserPreferences() {
    }

    public static void saveInterest(Context context, String selection) {
        AppPreferences.init(context);
        AppPreferences.setUserInterestSelection(selection);
        // the interest pages read the kept choice back under this name (ReaderSettings.getInterestSelection)
        AppPreferences.setInterestSelection(selection);
        AppPreferences.commitEditor();
    }

    /** 区分用户的键: 当前用户编号 */
    public static String getUserKey() {
        return com.obletec.utils.preferences.AppPreferences.getUserId();
    }
}
