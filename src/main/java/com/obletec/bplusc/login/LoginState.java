package com.obletec.bplusc.login;

/**
 * The login state as the book reader reads it; taken from LoginManager2.
 */
public final class LoginState {

    private LoginState() {
    }

    public static boolean isLoggedIn() {
        return LoginManager2.isLoggedIn();
    }

    public static String getMsisdn() {
        return LoginManager2.getMsisdn();
    }

    /** The model that holds the account, to refresh it. */
    public static LoginManager2 getUserManager() {
        return LoginManager2.getInstance();
    }
}
