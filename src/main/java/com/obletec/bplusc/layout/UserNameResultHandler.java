package com.obletec.bplusc.layout;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Hands the answer of the password check to the account reset page.
 */
final class UserNameResultHandler extends Handler {
    private final SetNewPassword2UserName activity;

    UserNameResultHandler(SetNewPassword2UserName activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.handleResult(String.valueOf(msg.arg1), msg.what);
    }
}
