package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;

/**
 * Sets the password of the user's account (setPassword: "identityId", "pwd"). The answer reaches
 * the handler as message 185, with the result code in arg1.
 */
public class PasswordSetPresenter extends AbsPresenter {

    public PasswordSetPresenter(Handler handler) {
        super(handler);
    }

    @Override
    public void onResponse(String resultCode, Bundle result) {
        sendAnswer(185, resultCode, null);
    }

    @Override
    protected String getRequestClassName() {
        return "setPassword";
    }
}
