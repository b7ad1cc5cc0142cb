package com.obletec.bplusc.reader;

import android.os.Bundle;

import com.obletec.utils.net.RequestCallback;

/**
 * Network callback that sends both outcomes to the activity's single handleResponse method. On
 * failure, the error code and message take the places of request code and URL, and the data is
 * passed as null.
 */
final class BindAccountResponseHandler extends RequestCallback {
	final BindAccountActivity activity;
	
	BindAccountResponseHandler(final BindAccountActivity activity) {
	    this.activity = activity;
	}
	
	@Override
	public final void onSuccess(final int requestCode, final String url, final Object data, final Bundle extraInfo) {
	    activity.handleResponse(requestCode, url, data);
	}
	
	@Override
	public final void onFailure(final int errorCode, final String errorMsg, final Object data, final Bundle extraInfo) {
	    // The base failure handling runs before the activity reacts.
	    super.onFailure(errorCode, errorMsg, data, extraInfo);
	    activity.handleResponse(errorCode, errorMsg, null);
	}
}
