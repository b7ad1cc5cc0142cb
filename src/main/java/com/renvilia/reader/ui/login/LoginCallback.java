package com.renvilia.reader.ui.login;

import android.os.Bundle;

/**
 * Hears how a sign-in asked for by a screen (LoginManager.login, LoginHelper.checkLogin) ended.
 * The screens override the forms they use; the others do nothing.
 */
public interface LoginCallback {

    /** The sign-in ended: logined tells whether a user is signed in now. */
    default void loginCallback(boolean logined) {
    }

    default void loginSucceed(int eventId, Bundle bdl) {
    }

    default void loginFailed(int eventId, Bundle bdl) {
    }

    /** The user left the sign-in; finishParentAty asks the screen to close as well. */
    default void loginCanceled(boolean finishParentAty) {
    }
}
