/*
 * Volley success listener for JSON requests. It unpacks the response header and body string and
 * passes them with its presenter to RequestManager's static JSON success handler.
 */
package com.obletec.network.request2;

import com.android.volley.Response;
import com.android.volley.ResponseResult;
import com.obletec.network.presenter.BaseJsonPresenter;

/**
 * json自定义请求接口时，成功回调的类。在onResponse方法中调用RequestManager的notifyJsonSuccess方法
 *
 */
final class ResponseListener implements Response.Listener<ResponseResult> {

    final RequestManager owner;
    final BaseJsonPresenter presenter;

    ResponseListener(RequestManager owner, BaseJsonPresenter presenter) {
        this.owner = owner;
        this.presenter = presenter;
    }

    @Override
    public final void onResponse(ResponseResult response) {
        // Both the header and the body are taken from the ResponseResult, so the presenter
        // receives them together in one call.
        RequestManager.notifyJsonSuccess(presenter, response.getRspHeader(), response.getRspStr());
    }

}
