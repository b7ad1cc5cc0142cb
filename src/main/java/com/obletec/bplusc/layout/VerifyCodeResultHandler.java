package com.obletec.bplusc.layout;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Hands the answers of the verify code (33) and reset (120) requests to the verify code page.
 */
final class VerifyCodeResultHandler extends Handler {
    private final GetVerifyCode4Reset activity;

    VerifyCodeResultHandler(GetVerifyCode4Reset activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.dismissLoadingDialog();
        activity.handleResponse(String.valueOf(msg.arg1), msg.what);
    }
}
