package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;

/**
 * Asks whether an account name is registered (chkAccountInUse: "accountName"). The answer reaches
 * the handler as message 119, with the result code in arg1.
 */
public class CheckAccountPresenter extends AbsPresenter {

    public CheckAccountPresenter(Handler handler) {
        super(handler);
    }

    @Override
    public void onResponse(String resultCode, Bundle result) {
        sendAnswer(119, resultCode, null);
    }

    @Override
    protected String getRequestClassName() {
        return "chkAccountInUse";
    }
}
