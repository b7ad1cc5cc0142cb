package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;

/**
 * Asks how often the user's shelf was visited (getUserVisitCount).
 * The answer reaches the handler as message 42, with the result code in arg1.
 */
public class VisitCountPresenter extends AbsPresenter {

    public VisitCountPresenter(Handler handler) {
        super(handler);
    }

    public long sendRequest() {
        return sendRequest(null);
    }

    @Override
    public void onResponse(String resultCode, Bundle result) {
        sendResult(42, resultCode, result);
    }

    @Override
    protected String getRequestClassName() {
        return "getUserVisitCount";
    }
}
