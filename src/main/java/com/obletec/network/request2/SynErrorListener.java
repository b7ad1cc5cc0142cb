/*
 * Volley error listener for XML requests that forwards every failure to RequestManager's static
 * XML failure handler for its presenter.
 */
package com.obletec.network.request2;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.obletec.network.presenter.XmlPresenter;

/**
 * 自定义XML请求接口时，失败回调的类
 *
 */
final class SynErrorListener implements Response.ErrorListener {
    final RequestManager owner;
    final XmlPresenter presenter;

    SynErrorListener(RequestManager requestManager, XmlPresenter presenter) {
        this.owner = requestManager;
        this.presenter = presenter;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // Reports RequestManager.emptyText as the body text, since a failed request carries no
        // usable response.
        RequestManager.notifyXmlFailure(presenter, RequestManager.emptyText, error);
    }
}
