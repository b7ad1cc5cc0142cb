package com.obletec.bplusc.httpservice.service;

import android.os.Bundle;

/**
 * The answer to a preset-book or chapters request: as DownloadRequestCallback, and for a preset
 * book the controller's downloadContentCallback hears the result with the content id.
 */
final class PresetRequestCallback extends DownloadRequestCallback {

	PresetRequestCallback(DownloadContentController controller) {
		super(controller);
	}

	@Override
	public void onSuccess(int requestType, String resultCode, Object result, Bundle bundle) {
		if (bundle != null && bundle.getBoolean("isPresetBook", false)) {
			controller.downloadContentCallback.onDownloadResult(resultCode, bundle.getString("content_id"));
		}
		super.onSuccess(requestType, resultCode, result, bundle);
	}
}
