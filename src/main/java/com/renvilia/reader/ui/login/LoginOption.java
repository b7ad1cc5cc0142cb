package com.renvilia.reader.ui.login;

/**
 * The account item that the screens' menus offer: sign in (nobody is signed in), sign out (a user
 * is), or none.
 */
public enum LoginOption {
    OPTION_LOGIN,
    OPTION_LOGOUT,
    OPTION_NONE
}
