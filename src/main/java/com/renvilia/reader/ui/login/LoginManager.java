package com.renvilia.reader.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.ui.WLanLogin;

/**
 * The sign-in state as the screens' menus see it, and the way to the sign-in screen (WLanLogin).
 * The sign-in screen reports its result to no caller: a screen sees it in getLoginOption when it
 * shows again.
 */
public final class LoginManager {

    private LoginManager() {
    }

    /** OPTION_LOGOUT while a user is signed in, else OPTION_LOGIN. */
    public static LoginOption getLoginOption() {
        return CM_Utility.isLoggedIn() ? LoginOption.OPTION_LOGOUT : LoginOption.OPTION_LOGIN;
    }

    public static LoginOption getOption() {
        return getLoginOption();
    }

    /** Opens the sign-in screen for a screen that listens with the listener. */
    public static void requestLogin(Context context, LoginListener listener) {
        openLoginScreen(context);
    }

    /** Opens the sign-in screen from an activity that waits with the callback. */
    public static void login(Activity activity, LoginCallback callback) {
        openLoginScreen(activity);
    }

    private static void openLoginScreen(Context context) {
        Intent intent = new Intent(context, WLanLogin.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
