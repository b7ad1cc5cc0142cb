package com.obletec.bplusc.layout;

import android.content.Context;

import com.obletec.utils.ResendListener;

/**
 * ErrorDialogManager under the name its callers use.
 */
public class ErrorDialog extends ErrorDialogManager {

    public ErrorDialog(Context context) {
        super(context);
    }

    public static boolean isShowing(Context context) {
        return dismissDialogs(null);
    }

    public void show() {
        showErrorToast();
    }

    public void showDefault() {
        showErrorToast();
    }

    public void show(String statusCode, ResendListener listener) {
        handleErrorStatus(statusCode, listener);
    }

    public void showForCode(String statusCode, ResendListener listener) {
        handleErrorStatus(statusCode, listener);
    }
}
