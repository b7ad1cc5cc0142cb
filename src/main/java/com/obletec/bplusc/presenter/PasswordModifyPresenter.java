package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;

/**
 * Sets a new password after the security question was answered (modifyPassword). The answer
 * reaches the handler as message 179, with the result code in arg1.
 */
public class PasswordModifyPresenter extends AbsPresenter {

    public PasswordModifyPresenter(Handler handler) {
        super(handler);
    }

    @Override
    public void onResponse(String resultCode, Bundle result) {
        sendAnswer(179, resultCode, null);
    }

    @Override
    protected String getRequestClassName() {
        return "modifyPassword";
    }
}
