package com.obletec.bplusc.layout;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Hands the answer of the password change to the account reset page.
 */
final class UserNameCallbackHandler extends Handler {
    private final SetNewPassword2UserName activity;

    UserNameCallbackHandler(SetNewPassword2UserName activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.handleModifyResult(String.valueOf(msg.arg1));
    }
}
