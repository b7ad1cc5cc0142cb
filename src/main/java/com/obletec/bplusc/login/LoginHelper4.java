package com.obletec.bplusc.login;

import android.content.Context;
import android.text.TextUtils;

import com.obletec.utils.preferences.LoginPreferences;

/**
 * The account as the wallet, account and bind screens read it: login type, msisdn, the header
 * value that names the account, the bind status and the pay number check.
 */
public final class LoginHelper4 {

    private static int checkResult;

    private LoginHelper4() {
    }

    public static LoginManager2 getInstance() {
        return LoginManager2.getInstance();
    }

    public static LoginManager2 getInstance(Context context) {
        return LoginManager2.getInstance(context);
    }

    public static void init() {
        LoginManager2.refreshLoginType();
    }

    public static void register(Context context) {
        LoginManager2.init(context);
    }

    public static void updateLoginType() {
        LoginManager2.refreshLoginType();
    }

    public static void reloadLoginInfo() {
        LoginManager2.getInstance().refresh();
    }

    public static void clearLoginInfo() {
        LoginManager2.getInstance().clearLoginInfo();
    }

    public static int getLoginType() {
        return LoginManager2.getLoginType();
    }

    public static boolean isLoggedIn() {
        return LoginManager2.isLoggedIn();
    }

    public static boolean isLogin() {
        return LoginManager2.isLoggedIn();
    }

    /** An account of its own, not a visitor. */
    public static boolean isRegisteredUser() {
        return LoginManager2.isLoggedIn();
    }

    public static String getMsisdn() {
        return LoginManager2.getMsisdn();
    }

    public static String getUserId() {
        return LoginManager2.getUserId();
    }

    public static String encryptPassword(String password) {
        return LoginManager2.encryptPassword(password);
    }

    /** The value of the header that names the account to the server. */
    public static String getHeaderValue() {
        return LoginManager2.getLoginAccount();
    }

    /** "0" when a phone number is bound to the account, "1" when not. */
    public static String getBindStatus() {
        return LoginPreferences.isBindedPhoneNumber() ? "0" : "1";
    }

    /**
     * Checks the stored pay number: 0 it stands for the logged-in account, 5 there is no number
     * or no account to pay for (and the number is to be dropped).
     */
    public static void checkPayMsisdn(Context context) {
        LoginManager2.setContext(context);
        checkResult = LoginManager2.isLoggedIn() && !TextUtils.isEmpty(LoginPreferences.getPayMsisdn()) ? 0 : 5;
    }

    public static int getCheckResult() {
        return checkResult;
    }
}
