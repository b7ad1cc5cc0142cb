package com.obletec.bplusc.presenter.search;

import com.obletec.bplusc.presenter.xml.result.AdListResult;
import com.obletec.network.presenter.search.SearchPresenter;
import com.obletec.network.presenter.xml.XmlParser;
import com.obletec.utils.net.RequestCallback;

/**
 * The smart tips of a word typed in the search box ("/cuesearch?...&q=word"): the answer comes
 * back, as request REQUEST_ID, as a AdListResult (SearchResponse.AppType.Records...).
 */
public final class SearchTipsRequest extends SearchPresenter {

    public static final int REQUEST_ID = 203;

    public SearchTipsRequest(RequestCallback callback) {
        super(REQUEST_ID, callback);
    }

    @Override
    public String getReqName() {
        return "cuesearch";
    }

    @Override
    protected Object toAnswer(XmlParser.XmlDocument document) {
        return new AdListResult(document);
    }
}
