package com.obletec.bplusc.bookshelf;

/**
 * Told how a login asked for from the shelf or a web page ended. The main screen keeps one as its
 * login target and tells it of a successful login.
 */
public interface LoginListener {

    void loginSuccess();

    void loginFailed();

    /** The login that the main screen started for this target succeeded. */
    default void onLoginSuccess() {
        loginSuccess();
    }
}
