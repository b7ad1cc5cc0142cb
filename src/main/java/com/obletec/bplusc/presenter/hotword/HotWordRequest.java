package com.obletec.bplusc.presenter.hotword;

import android.os.Bundle;

import com.obletec.network.presenter.BaseJsonPresenter;
import com.obletec.utils.net.RequestCallback;

/**
 * Requests the complete URL from the bundle's "url" entry and answers under the request id the
 * caller gives (205 for hot words, 118 for a share link), as HotWordsUrlPresenter and
 * RawUrlPresenter do for their fixed ids.
 */
public class HotWordRequest extends BaseJsonPresenter {
    private String url;

    public HotWordRequest(int requestId, RequestCallback requestCallback) {
        super(requestId, requestCallback, null);
    }

    @Override
    public final String getReqName() {
        return "";
    }

    @Override
    public final void setRequestParams(Bundle fields) {
        if (fields != null) {
            this.url = fields.getString("url");
        }
    }

    @Override
    public final int getRequestType() {
        return 0;
    }

    @Override
    public final String getHost() {
        return "";
    }

    @Override
    public final void addCustomHeaders() {
    }

    @Override
    public final String getRequestURL() {
        return this.url;
    }
}
