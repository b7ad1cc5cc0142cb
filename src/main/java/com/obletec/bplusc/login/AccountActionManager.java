package com.obletec.bplusc.login;

import android.content.Context;

/**
 * The account actions of the personal info page: find the password again, log out.
 */
public final class AccountActionManager {

    private static AccountActionManager instance;

    private AccountActionManager() {
    }

    public static synchronized AccountActionManager getInstance() {
        if (instance == null) {
            instance = new AccountActionManager();
        }
        return instance;
    }

    public void findPassword(Context context) {
        MiguLoginManager.getInstance().resetPassword(context);
    }

    public void logout() {
        LoginController.getInstance().logout();
    }
}
