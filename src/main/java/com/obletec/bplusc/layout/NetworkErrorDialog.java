package com.obletec.bplusc.layout;

import android.content.Context;

/**
 * ErrorDialogManager under the name its callers use: the network error hint.
 */
public class NetworkErrorDialog extends ErrorDialogManager {

    public NetworkErrorDialog(Context context) {
        super(context);
    }

    public static boolean isDialogShowing(Context context) {
        return dismissDialogs(null);
    }

    public void show() {
        showErrorToast();
    }

    public void showNetworkError() {
        showErrorToast();
    }

    /** The dialog for the result code, with a retry that calls the listener. */
    public void showErrorCode(String resultCode, com.obletec.utils.ResendListener listener) {
        handleErrorStatus(resultCode == null ? "-1" : resultCode, listener);
    }
}
