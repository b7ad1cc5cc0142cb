package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;

/**
 * Asks for the details of the user that the msisdn header names (getUserInfo).
 * The answer reaches the handler as message 17, with the result code in arg1.
 */
public class MsisdnHeaderPresenter extends AbsPresenter {

    public MsisdnHeaderPresenter(Handler handler) {
        super(handler);
    }

    @Override
    public void onResponse(String resultCode, Bundle result) {
        sendResult(17, resultCode, result);
    }

    @Override
    protected String getRequestClassName() {
        return "getUserInfo";
    }
}
