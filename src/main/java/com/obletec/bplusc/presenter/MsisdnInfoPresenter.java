package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;

import com.obletec.bplusc.presenter.xml.result.AdListResult;
import com.obletec.network.presenter.xml.XmlParser;

/**
 * Asks which reader users the phone numbers belong to (checkReaderUser: "msisdnList"). The answer
 * reaches the handler as message 110, with the result code in arg1, and the answer, an
 * AdListResult, in obj.
 */
public class MsisdnInfoPresenter extends AbsPresenter {

    public MsisdnInfoPresenter(Handler handler) {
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
