package com.obletec.bplusc.login;

import android.content.Context;

/**
 * Logs the account in again after its session went, and keeps the job that waits for that login.
 */
public final class ReLoginHelper {

    private static LoginTask loginTask;

    private ReLoginHelper() {
    }

    /** Opens the login page; the task runs after the login. */
    public static void startReLogin(Context context, LoginTask task) {
        loginTask = task;
        LoginHelper3.reLogin(context, task);
    }

    public static void reLogin(Context context, LoginCallback callback) {
        LoginHelper3.reLogin(context, callback);
    }

    public static LoginTask getLoginTask() {
        return loginTask;
    }

    public static void clear() {
        loginTask = null;
    }
}
