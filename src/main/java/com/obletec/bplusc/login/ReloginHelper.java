package com.obletec.bplusc.login;

import android.content.Context;

/**
 * Logs the account in again for the wallet page; see ReLoginHelper.
 */
public final class ReloginHelper {

    private ReloginHelper() {
    }

    public static void relogin(Context context, LoginCallback callback) {
        LoginHelper3.reLogin(context, callback);
    }
}
