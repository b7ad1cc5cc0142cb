package com.obletec.bplusc.layout;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Hands the answers of the account lookups to the reset page: the phone number lookup
 * (checkReaderUser, 110) with its users, the account name lookup with its result code.
 */
final class PresenterResultHandler extends Handler {
    private final ResetPasswordForQuestion activity;

    PresenterResultHandler(ResetPasswordForQuestion activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.dismissProgressDialog();
        if (msg.what == 110) {
            activity.handleUserInfoMessage(msg);
        } else {
            activity.handleResultCode(String.valueOf(msg.arg1), msg.what);
        }
    }
}
