package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;

/**
 * Checks the answer to the account's security question (checkSecurityAnswer: "answer"). The answer
 * reaches the handler as message 181, with the result code in arg1.
 */
public class SecurityAnswerPresenter extends AbsPresenter {

    public SecurityAnswerPresenter(Handler handler) {
        super(handler);
    }

    @Override
    public void onResponse(String resultCode, Bundle result) {
        sendAnswer(181, resultCode, null);
    }

    @Override
    protected String getRequestClassName() {
        return "checkSecurityAnswer";
    }
}
