package com.obletec.network.presenter.search;

import android.os.Bundle;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.network.presenter.xml.XmlParser;
import com.obletec.utils.net.RequestCallback;

/**
 * A GET to the search service of the portal: the request's "url" (its path and query) is asked
 * for, and the XML answer is read into a document (toAnswer gives the form the caller reads).
 */
public abstract class SearchPresenter extends XmlPresenter {

    private String url;

    public SearchPresenter(int requestId, RequestCallback callback) {
        super(requestId, callback, null);
        setRemoveRspRequest(false);
    }

    @Override
    public void setRequestParams(Bundle params) {
        url = params == null ? null : params.getString("url");
    }

    @Override
    public String getRequestURL() {
        return url;
    }

    @Override
    public Object getParamsBody() {
        return null;
    }

    @Override
    public int getRequestType() {
        return 0;
    }

    /** The answer as a document; null when it is not well-formed XML. */
    @Override
    protected Object parseSuccessResultByCustom(String resultCode, String result) {
        XmlParser.XmlDocument document = new XmlParser().parse(result);
        return document == null ? null : toAnswer(document);
    }

    /** The form the caller reads the answer in; the document itself by default. */
    protected Object toAnswer(XmlParser.XmlDocument document) {
        return document;
    }
}
