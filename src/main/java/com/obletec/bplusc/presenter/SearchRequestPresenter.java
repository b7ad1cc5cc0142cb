package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;

/**
 * Finds the users near the user's place (searchUserByLBS). The answer document stays in the response cache under the request id ("reqSequence"), where ResponseCache finds it.
 * The answer reaches the handler as message 41, with the result code in arg1.
 */
public class SearchRequestPresenter extends AbsPresenter {

    public SearchRequestPresenter(Handler handler) {
        super(handler);
    }

    @Override
    public void onResponse(String resultCode, Bundle result) {
        sendResult(41, resultCode, result);
    }

    @Override
    protected String getRequestClassName() {
        return "searchUserByLBS";
    }
}
