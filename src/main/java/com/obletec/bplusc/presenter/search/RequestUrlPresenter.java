/*
 * Sends a JSON request whose URL comes straight from the caller. setRequestParams takes "url" from
 * the Bundle, and getRequestURL returns it untouched. The host and request name are empty, and
 * this class adds no custom headers.
 */
package com.obletec.bplusc.presenter.search;

import android.os.Bundle;

import com.obletec.network.presenter.BaseJsonPresenter;
import com.obletec.utils.net.RequestCallback;

public final class RequestUrlPresenter extends BaseJsonPresenter {
    private String url;

    public RequestUrlPresenter(RequestCallback requestCallback) {
        super(500, requestCallback, null);
    }

    @Override
    public final String getReqName() {
        return "";
    }

    @Override
    public final void setRequestParams(Bundle fields) {
        // When fields is null, the field keeps its earlier value, which starts as null.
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
