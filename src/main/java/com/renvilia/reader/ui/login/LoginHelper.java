package com.renvilia.reader.ui.login;

import android.app.Activity;

import com.renvilia.reader.midlayer.CM_Utility;

/** The sign-in checks of the paper screens. */
public final class LoginHelper {

    private LoginHelper() {
    }

    public static LoginOption getLoginOption() {
        return LoginManager.getLoginOption();
    }

    /**
     * Runs the callback's success at once when a user is signed in; else opens the sign-in screen
     * for it.
     */
    public static void checkLogin(Activity activity, LoginCallback callback) {
        if (CM_Utility.isLoggedIn()) {
            callback.loginSucceed(0, null);
        } else {
            LoginManager.login(activity, callback);
        }
    }
}
