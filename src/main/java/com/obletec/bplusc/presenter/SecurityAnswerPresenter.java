package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;

import com.obletec.bplusc.presenter.xml.result.AdListResult;

/**
 * Checks the answer to the account's security question (checkSecurityAnswer: "answer"). The answer
 * reaches the handler as message 181, with the result code in arg1 and the answer, an
 * AdListResult, in obj.
 */
public class SecurityAnswerPresenter extends AbsPresenter {

    public SecurityAnswerPresenter(Handler handler) {
        super(handler);
    }

    @Override
    public void onResponse(String resultCode, Bundle result) {
        com.obletec.network.presenter.xml.XmlParser.XmlDocument document = readCachedResponse();
        sendAnswer(181, resultCode, document == null ? null : new AdListResult(document));
    }

    @Override
    protected String getRequestClassName() {
        return "checkSecurityAnswer";
    }
}
