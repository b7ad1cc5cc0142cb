package com.obletec.bplusc.login;

import android.content.Context;

/**
 * Sends the user to the login page when a page needs an account.
 */
public final class LoginRedirect {

    private LoginRedirect() {
    }

    public static void redirect(Context context) {
        LoginHelper.startLogin(context);
    }
}
