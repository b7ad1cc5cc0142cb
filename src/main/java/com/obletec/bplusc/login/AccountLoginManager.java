package com.obletec.bplusc.login;

import android.os.Handler;

/**
 * Logs in again with the stored account after a logout; the handler gets the result.
 */
public final class AccountLoginManager {

    private static AccountLoginManager instance;

    private AccountLoginManager() {
    }

    public static synchronized AccountLoginManager getInstance() {
        if (instance == null) {
            instance = new AccountLoginManager();
        }
        return instance;
    }

    public void loginWithHandler(Handler handler) {
        MiguLoginManager.getInstance().loginWithHandler(handler);
    }
}
