package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;

/**
 * Registers a phone number with a password and the verify code sent to it (register). The answer
 * reaches the handler as message 104, with the result code in arg1.
 */
public class RegisterPresenter extends AbsPresenter {

    public RegisterPresenter(Handler handler) {
        super(handler);
    }

    @Override
    public void onResponse(String resultCode, Bundle result) {
        sendAnswer(104, resultCode, null);
    }

    @Override
    protected String getRequestClassName() {
        return "register";
    }
}
