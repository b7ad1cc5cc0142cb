package com.obletec.bplusc.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Login for the account screens (password reset and change, register) and the share pages. An
 * instance is the Weibo authorisation of a share page (WeiboSsoHelper): the page hands it its
 * activity results and releases it when it closes.
 */
public final class LoginHelper2 {

    private final WeiboSsoHelper ssoHelper;

    public LoginHelper2(Activity activity, WeiboSsoHelper.LoginCallback callback) {
        ssoHelper = new WeiboSsoHelper(activity, callback);
    }

    public void authorize() {
        ssoHelper.startSsoLogin();
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        ssoHelper.onActivityResult(requestCode, resultCode, data);
    }

    public void release() {
        ssoHelper.release();
    }

    public static LoginManager2 getInstance(Context context) {
        return LoginManager2.getInstance(context);
    }

    public static void init(Context context) {
        LoginManager2.setContext(context);
    }

    public static void prepareLogin(Context context) {
        LoginManager2.setContext(context);
    }

    public static String encryptPassword(String password) {
        return LoginManager2.encryptPassword(password);
    }

    public static void clearLoginState() {
        LoginManager2.clearLoginState();
    }

    /** Keeps the account and password for the next login. */
    public static void saveAccount(String account, String password) {
        LoginManager2.setCredentials(account, password);
    }

    public static boolean isLoggedIn() {
        return LoginManager2.isLoggedIn();
    }

    public static String getMsisdn() {
        return LoginManager2.getMsisdn();
    }
}
