package com.obletec.bplusc.layout;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Hands the answer of the password check to the set password page.
 */
final class SetMiguPwdResultHandler extends Handler {
    private final SetMiguPwdActivity activity;

    SetMiguPwdResultHandler(SetMiguPwdActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.dismissProgress();
        activity.handleResult(String.valueOf(msg.arg1), msg.what);
    }
}
