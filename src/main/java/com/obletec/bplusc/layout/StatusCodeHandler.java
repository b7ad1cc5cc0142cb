package com.obletec.bplusc.layout;

import android.content.Context;

import com.obletec.utils.ResendListener;

/**
 * ErrorDialogManager under the name its callers use.
 */
public class StatusCodeHandler extends ErrorDialogManager {

    public StatusCodeHandler(Context context) {
        super(context);
    }

    public void handle(String statusCode, ResendListener listener) {
        handleErrorStatus(statusCode, listener);
    }
}
