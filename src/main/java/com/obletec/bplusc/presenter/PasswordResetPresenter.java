package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;

/**
 * Sets a new password for a phone number with the verify code sent to it (resetPassword). The
 * answer reaches the handler as message 120, with the result code in arg1.
 */
public class PasswordResetPresenter extends AbsPresenter {

    public PasswordResetPresenter(Handler handler) {
        super(handler);
    }

    @Override
    public void onResponse(String resultCode, Bundle result) {
        sendAnswer(120, resultCode, null);
    }

    @Override
    protected String getRequestClassName() {
        return "resetPassword";
    }
}
