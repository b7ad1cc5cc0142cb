package com.obletec.utils.account;

import android.content.Context;

import com.obletec.utils.preferences.LoginPreferences;

/** 请求头 cltk 的令牌: 以随机数加密的本地长令牌 (LoginPreferences.getLtk). */
public final class TokenHelper {

    private TokenHelper() {
    }

    public static String createToken(String random) {
        return LoginPreferences.getLtk(random);
    }

    /** 令牌失效: 清除本地长令牌 */
    public static void onTokenExpired(Context context) {
        LoginPreferences.init(context);
        LoginPreferences.setLongToken("");
    }
}
