package com.obletec.bplusc.login;

import android.content.Context;

/**
 * Login before a job, for the comic reader and the download pages.
 */
public final class LoginLauncher {

    private LoginLauncher() {
    }

    /** Runs the callback at once when logged in, else after the login page. */
    public static void login(Context context, LoginCallback callback) {
        LoginHelper.checkLogin(context, callback);
    }

    public static void startLogin(Context context, LoginCallback callback) {
        LoginHelper.startLogin(context, callback);
    }
}
