package com.obletec.bplusc.login;

import android.content.Context;

/**
 * The login session as the web pages see it; the session is LoginManager2's.
 */
public final class LoginSession {

    private LoginSession() {
    }

    public static boolean isLogin() {
        return LoginManager2.isLoggedIn();
    }

    public static LoginManager2 getInstance(Context context) {
        return LoginManager2.getInstance(context);
    }

    public static LoginManager2 current() {
        return LoginManager2.getInstance();
    }
}
