package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;

import com.obletec.bplusc.presenter.xml.result.AdListResult;
import com.obletec.network.presenter.xml.XmlParser;

/**
 * Asks whether an account name is registered (chkAccountInUse: "accountName"). The answer reaches
 * the handler as message 119, with the result code in arg1, and the answer, an AdListResult, in
 * obj.
 */
public class AccountNamePresenter extends AbsPresenter {

    public AccountNamePresenter(Handler handler) {
        super(handler);
    }

    @Override
    public void onResponse(String resultCode, Bundle result) {
        XmlParser.XmlDocument document = readCachedResponse();
        sendAnswer(119, resultCode, document == null ? null : new AdListResult(document));
    }

    @Override
    protected String getRequestClassName() {
        return "chkAccountInUse";
    }
}
