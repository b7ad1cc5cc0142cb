package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;

import com.obletec.bplusc.presenter.xml.result.AdListResult;
import com.obletec.network.presenter.xml.XmlParser;

/**
 * Asks whether a phone number belongs to a reader user (checkReaderUser: "msisdnList"). The answer
 * reaches the handler as message 110, with the result code in arg1, and the answer, a
 * AdListResult, in obj.
 */
public class CheckReaderUserPresenter extends AbsPresenter {

    public CheckReaderUserPresenter(Handler handler) {
        super(handler);
    }

    @Override
    public void onResponse(String resultCode, Bundle result) {
        XmlParser.XmlDocument document = readCachedResponse();
        sendAnswer(110, resultCode, document == null ? null : new AdListResult(document));
    }

    @Override
    protected String getRequestClassName() {
        return "checkReaderUser";
    }
}
