package com.obletec.bplusc.login;

/**
 * The identity of the logged-in account, as the password pages send it.
 */
public final class LoginInfo {

    public static final LoginInfo instance = new LoginInfo();

    private LoginInfo() {
    }

    public String getIdentityId() {
        return LoginManager2.getIdentityId();
    }
}
