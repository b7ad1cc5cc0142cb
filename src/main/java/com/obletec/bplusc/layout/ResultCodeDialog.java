package com.obletec.bplusc.layout;

import android.content.Context;

import com.obletec.utils.ResendListener;

/**
 * ErrorDialogManager under the name its callers use.
 */
public class ResultCodeDialog extends ErrorDialogManager {

    public ResultCodeDialog(Context context) {
        super(context);
    }

    public static boolean isShowing(Context context) {
        return dismissDialogs(null);
    }

    public void show(String statusCode, ResendListener listener) {
        handleErrorStatus(statusCode, listener);
    }
}
