package com.obletec.bplusc.login;

import android.content.Context;

/**
 * What the comic reader does when the server refuses its token: the session is over.
 */
public final class TokenHelper {

    private TokenHelper() {
    }

    public static void onTokenExpired(Context context) {
        LoginManager2.getInstance(context).setSessionOut(true);
        LoginManager2.sessionValid = false;
    }
}
