package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;

import com.obletec.bplusc.presenter.xml.result.AdListResult;
import com.obletec.network.presenter.xml.XmlParser;

/**
 * Asks for the security question of the account the msisdn header names (getMySecurityQuestion).
 * The answer reaches the handler as message 80, with the result code in arg1, and the answer, an
 * AdListResult, in obj.
 */
public class SecurityQuestionPresenter extends AbsPresenter {

    public SecurityQuestionPresenter(Handler handler) {
        super(handler);
    }

    @Override
    public void onResponse(String resultCode, Bundle result) {
        XmlParser.XmlDocument document = readCachedResponse();
        sendAnswer(80, resultCode, document == null ? null : new AdListResult(document));
    }

    @Override
    protected String getRequestClassName() {
        return "getMySecurityQuestion";
    }
}
