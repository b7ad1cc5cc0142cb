/*
 * Volley error listener for JSON requests that forwards every failure to RequestManager's static
 * JSON failure handler for its presenter.
 */
package com.obletec.network.request2;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.obletec.network.presenter.BaseJsonPresenter;

/**
 * json自定义请求接口时，失败回调的类
 *
 */
final class ErrorListener implements Response.ErrorListener {

	final RequestManager owner;
	final BaseJsonPresenter presenter;
	ErrorListener(RequestManager owner, BaseJsonPresenter presenter) {
		this.owner = owner;
		this.presenter = presenter;
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		// Passes RequestManager.emptyText as the text argument, since a failed request has no
		// response body to report.
		RequestManager.notifyJsonFailure(presenter, RequestManager.emptyText, error);
	}

	
}
