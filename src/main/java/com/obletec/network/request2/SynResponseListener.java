/*
 * Volley success listener for XML requests. It hands each response, with its presenter, to the
 * owning RequestManager instance for handling.
 */
package com.obletec.network.request2;

import com.android.volley.Response;
import com.android.volley.ResponseResult;
import com.obletec.network.presenter.XmlPresenter;

/**
 * 自定义XML请求接口时，成功回调的类。
 *
 */
final class SynResponseListener implements Response.Listener<ResponseResult> {
    final RequestManager owner;
    final XmlPresenter presenter;

    SynResponseListener(RequestManager requestManager, XmlPresenter presenter) {
        this.owner = requestManager;
        this.presenter = presenter;
    }

    @Override
    public final void onResponse(ResponseResult response) {
        // Unlike the JSON listeners, this calls an instance method on the owner, so the owner must
        // be non-null.
        owner.handleResult(response, presenter);
    }
}
