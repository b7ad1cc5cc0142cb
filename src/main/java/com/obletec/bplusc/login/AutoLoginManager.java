package com.obletec.bplusc.login;

import android.os.Handler;

/**
 * The login at the start of the app, with the account that was logged in last.
 */
public final class AutoLoginManager {

    private static AutoLoginManager instance;

    private AutoLoginManager() {
    }

    public static synchronized AutoLoginManager getInstance() {
        if (instance == null) {
            instance = new AutoLoginManager();
        }
        return instance;
    }

    /** Starts the login; false when none could be started (one is running, or no network). */
    public boolean tryAutoLogin(Handler.Callback callback) {
        return MiguLoginManager.getInstance().tryAutoLogin(callback);
    }
}
