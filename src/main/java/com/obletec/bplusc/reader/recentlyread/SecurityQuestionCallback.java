/*
 * Forwards every result of the security question request, success or failure, to the activity's
 * handleResult with its request type and response code, so the activity alone decides what each
 * code means.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.os.Bundle;

import com.obletec.utils.net.RequestCallback;

final class SecurityQuestionCallback extends RequestCallback {
	final MySpaceSetSecurityQuestionActivity activity;

	SecurityQuestionCallback(final MySpaceSetSecurityQuestionActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSuccess(final int requestType, final String responseCode, final Object object, final Bundle bd) {
		activity.handleResult(requestType, responseCode);
	}

	@Override
	public final void onFailure(final int requestType, final String responseCode, final Object object, final Bundle bd) {
		// Base failure handling runs before the activity sees the code.
		super.onFailure(requestType, responseCode, object, bd);
		activity.handleResult(requestType, responseCode);
	}
}
