package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;

import com.obletec.bplusc.presenter.xml.result.AdListResult;
import com.obletec.network.presenter.xml.XmlParser;

/**
 * Buys an issue of a newspaper or magazine (subscribeContent). The answer reaches the handler as
 * message 24 (see HandlerResultCallback), with the "fascicleId" in the data.
 */
public class PurchasePresenter extends ParamsXmlPresenter {

    public PurchasePresenter(Handler handler) {
        super(24, new HandlerResultCallback(handler), "subscribeContent", "SubscribeContentReq",
                "productId", "contentId", "chapterId", "fascicleId", "catalogId", "count",
                "counter", "simsi", "stoken", "verifyCode");
    }

    public void request(Bundle params) {
        if (params != null) {
            setBundleParamString("fascicleId", params.getString("fascicleId"));
        }
        sendRequest(params);
    }

    @Override
    protected Object toAnswer(XmlParser.XmlDocument document) {
        return new AdListResult(document);
    }
}
