/*
 * Request callback bound to an UpgradeDialog whose success handler has an empty body, so a
 * successful response has no effect here.
 */
package com.obletec.bplusc.upgrade;

import android.os.Bundle;

import com.obletec.utils.net.RequestCallback;

final class UpgradeRequestCallback extends RequestCallback {
	final UpgradeDialog dialog;

	UpgradeRequestCallback(UpgradeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onSuccess(int requestCode, String requestString, Object response, Bundle bundle) {
	}
	
}
