package com.renvilia.reader.ui.login;

/** Hears the result of a sign-in asked for with LoginManager.requestLogin. */
public interface LoginListener {

    void onLoginResult(int result);
}
