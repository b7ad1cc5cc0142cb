package com.obletec.bplusc.layout;

import android.content.Context;

import com.obletec.utils.ResendListener;

/**
 * The error dialog of a screen under the names its callers use: a status code goes to
 * ErrorDialogManager's handling (relogin, upgrade, session timeout, or the network hint), the
 * argument-less forms show the network error hint.
 */
public class ErrorDialogHelper extends ErrorDialogManager {

    public ErrorDialogHelper(Context context) {
        super(context);
    }

    /** Whether an error or progress dialog is showing now; nothing is dismissed. */
    public static boolean isShowing(Context context) {
        return dismissDialogs(null);
    }

    public static boolean isDialogShowing(Context context) {
        return dismissDialogs(null);
    }

    public static boolean isErrorDialogShowing(Context context) {
        return dismissDialogs(null);
    }

    public void show() {
        showErrorToast();
    }

    public void showError() {
        showErrorToast();
    }

    public void showDataError() {
        showErrorToast();
    }

    public void showDefaultError() {
        showErrorToast();
    }

    public void showLoadError() {
        showErrorToast();
    }

    public void showNetworkError() {
        showErrorToast();
    }

    public void showNetworkErrorDialog() {
        showErrorToast();
    }

    public void show(String statusCode, ResendListener listener) {
        handleErrorStatus(statusCode, listener);
    }

    public void showError(String statusCode, ResendListener listener) {
        handleErrorStatus(statusCode, listener);
    }

    public void showErrorDialog(String statusCode, ResendListener listener) {
        handleErrorStatus(statusCode, listener);
    }

    public void showRetryDialog(String statusCode, ResendListener listener) {
        handleErrorStatus(statusCode, listener);
    }
}
