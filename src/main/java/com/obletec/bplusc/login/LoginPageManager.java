package com.obletec.bplusc.login;

/**
 * Opens the login page for the note pages.
 */
public final class LoginPageManager {

    private static LoginPageManager instance;

    private LoginPageManager() {
    }

    public static synchronized LoginPageManager getInstance() {
        if (instance == null) {
            instance = new LoginPageManager();
        }
        return instance;
    }

    public void showLoginPage() {
        MiguLoginManager.getInstance().showLoginPage();
    }
}
