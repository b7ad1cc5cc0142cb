/*
 * Bridges a network request to the helper's onResponse, passing code, message and extra data while
 * dropping the callback bundle on both the success and the failure path.
 */
package com.obletec.bplusc.login;

import android.os.Bundle;

import com.obletec.utils.net.RequestCallback;

final class LoginResponseCallback extends RequestCallback {

	final RelationAccountHelper listener;

	LoginResponseCallback(RelationAccountHelper listener) {
		this.listener = listener;
	}

	// 接收响应，包括成功和失败的响应。

	@Override
	public final void onSuccess(final int code, final String message,
	    final Object extraData, final Bundle callbackBundle) {
		// On success the extra data is forwarded unchanged.
		this.listener.onResponse(code, message, extraData);
	}

	@Override
	public final void onFailure(final int responseCode, final String message,
	    final Object extraData, final Bundle callbackBundle) {
		// The base failure handling runs first; extra data is then replaced by null, so onResponse
		// gets none after a failure.
		super.onFailure(responseCode, message, extraData, callbackBundle);
		this.listener.onResponse(responseCode, message, null);
	}

}
