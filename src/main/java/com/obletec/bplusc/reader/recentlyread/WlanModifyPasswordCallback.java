/*
 * Callback for the password activity's requests; both paths close the progress dialog. Success
 * passes the result to handleResult only for request type 142 and then clears the weak-password
 * check request, while failure passes the code with a null payload.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.os.Bundle;

import com.obletec.utils.net.RequestCallback;

final class WlanModifyPasswordCallback extends RequestCallback {
	final WlanModifyPassword activity;

	WlanModifyPasswordCallback(final WlanModifyPassword activity) {
		this.activity = activity;
	}

	@Override
	public final void onSuccess(final int requestType, final String responseCode, final Object object, final Bundle bd) {
		activity.dismissDialog();
		// Other request types skip handleResult but still reach the weak-password clearing below.
		if (142 == requestType) {
			activity.handleResult(responseCode, requestType, object);
		}
		WlanModifyPassword.clearCheckWeakPwdRequest(activity);
	}

	@Override
	public final void onFailure(final int requestType, final String responseCode, final Object object, final Bundle bd) {
		super.onFailure(requestType, responseCode, object, bd);
		activity.dismissDialog();
		activity.handleResult(responseCode, requestType, null);
	}
}
