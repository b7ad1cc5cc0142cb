package com.renvilia.reader.ui.mainscreen;

import com.renvilia.reader.ui.login.LoginCallback;

/**
 * The error page's callback for a sign-in started from its menu: the page shows nothing that
 * depends on the account, so every outcome leaves it as it is.
 */
final class ErrorLoginCallback implements LoginCallback {
    final LoadingErrorView view;

    ErrorLoginCallback(LoadingErrorView view) {
        this.view = view;
    }
}
