package com.obletec.bplusc.login;

/**
 * Whether an account is logged in; taken from LoginManager2.
 */
public final class LoginStatus {

    private LoginStatus() {
    }

    public static boolean isLoggedIn() {
        return LoginManager2.isLoggedIn();
    }
}
