package com.obletec.bplusc.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

/**
 * A request failed because the login did: the account logs in again in the background, and the
 * retry handler hears 1 when that login went through, else -1.
 */
public final class LoginErrorHelper {

    private LoginErrorHelper() {
    }

    public static void handleError(Activity activity, int errorCode, final Handler retryHandler) {
        LoginManager2.setContext(activity);
        LoginManager2.recordFailure(String.valueOf(errorCode));
        MiguLoginManager.getInstance().loginWithCallback(false, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                boolean success = msg != null && (msg.what == 1 || msg.what == 2 || msg.what == 3);
                if (retryHandler != null) {
                    retryHandler.sendEmptyMessage(success ? 1 : -1);
                }
                return true;
            }
        });
    }
}
