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
}
