package com.obletec.bplusc.login;

import android.content.Context;

/**
 * Login before a job, for the readers, the pay screens and the web pages: run it at once when
 * logged in, else open the login page and run it after.
 */
public final class LoginHelper3 {

    private static LoginHelper3 instance;

    public static synchronized LoginHelper3 getInstance() {
        if (instance == null) {
            instance = new LoginHelper3();
        }
        return instance;
    }

    public static void checkLogin(Context context, LoginCallback callback) {
        LoginHelper.checkLogin(context, callback);
    }

    public static void startLogin(Context context, LoginCallback callback) {
        LoginHelper.startLogin(context, callback);
    }

    public static void start(Context context, LoginCallback callback) {
        LoginHelper.startLogin(context, callback);
    }

    /** The session has gone: log in again, then run the callback. */
    public static void reLogin(Context context, LoginCallback callback) {
        LoginManager2.getInstance(context).setSessionOut(true);
        LoginHelper.startLogin(context, callback);
    }

    public void startLogin(Context context) {
        LoginHelper.startLogin(context, null);
    }
}
