package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;

import com.obletec.bplusc.presenter.xml.result.AdListResult;
import com.obletec.network.presenter.xml.XmlParser;

/**
 * Asks what presenting a book to a friend takes (getPresentBookInfo): its description and price.
 * The answer reaches the handler as message 604 (see HandlerResultCallback).
 */
public class PresentBookPresenter extends ParamsXmlPresenter {

    public PresentBookPresenter(Handler handler) {
        super(604, new HandlerResultCallback(handler), "getPresentBookInfo", "GetPresentBookInfoReq", "contentId");
    }

    public void start(Bundle params) {
        sendRequest(params);
    }

    @Override
    protected Object toAnswer(XmlParser.XmlDocument document) {
        return new AdListResult(document);
    }
}
