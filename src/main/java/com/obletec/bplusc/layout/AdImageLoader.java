package com.obletec.bplusc.layout;

import android.content.Context;

import com.obletec.bplusc.login.ResendCallback;
import com.obletec.utils.ResendListener;

/**
 * ErrorDialogManager under the name its callers use: a status code that needs a login is handled
 * there, the other forms show the network error hint.
 */
public class AdImageLoader extends ErrorDialogManager {

    public AdImageLoader(Context context) {
        super(context);
    }

    public static boolean isShowing(Context context) {
        return dismissDialogs(null);
    }

    public static boolean isDialogShowing(Context context) {
        return dismissDialogs(null);
    }

    public void showError() {
        showErrorToast();
    }

    public void showDefaultError() {
        showErrorToast();
    }

    public void show(String statusCode, ResendListener listener) {
        handleErrorStatus(statusCode, listener);
    }

    public void showLogin(String statusCode, ResendListener listener) {
        handleErrorStatus(statusCode, listener);
    }

    /** As show, for a page that listens with the login's ResendCallback. */
    public void showError(String statusCode, ResendCallback callback) {
        handleErrorStatus(statusCode, listenerOf(callback));
    }

    /** As showLogin, for a page that listens with the login's ResendCallback. */
    public void showLogin(String statusCode, ResendCallback callback) {
        handleErrorStatus(statusCode, listenerOf(callback));
    }

    private static ResendListener listenerOf(final ResendCallback callback) {
        if (callback == null) {
            return null;
        }
        return new ResendListener() {
            @Override
            public void resendRequest(boolean yes) {
                callback.resendRequest(yes);
            }
        };
    }
}
