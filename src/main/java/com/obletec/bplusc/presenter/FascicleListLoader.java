package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;

import com.obletec.bplusc.presenter.xml.result.AdListResult;
import com.obletec.network.presenter.xml.XmlParser;

/**
 * Fetches a page of the issues of a newspaper or magazine (getFascicleList).
 * The answer reaches the handler as message 23 (see HandlerResultCallback).
 */
public class FascicleListLoader extends ParamsXmlPresenter {

    public FascicleListLoader(Handler handler) {
        super(23, new HandlerResultCallback(handler), "getFascicleList", "GetFascicleListReq", "contentId", "start", "count");
    }

    public void request(Bundle params) {
        sendRequest(params);
    }

    @Override
    protected Object toAnswer(XmlParser.XmlDocument document) {
        return new AdListResult(document);
    }
}
