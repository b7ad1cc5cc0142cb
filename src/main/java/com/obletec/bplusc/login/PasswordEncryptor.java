package com.obletec.bplusc.login;

/**
 * The password as the account requests carry it.
 */
public final class PasswordEncryptor {

    private PasswordEncryptor() {
    }

    public static void init() {
        LoginManager2.getInstance();
    }

    public static String encrypt(String password) {
        return LoginManager2.encryptPassword(password);
    }
}
