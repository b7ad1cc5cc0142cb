/*
 * Base for download listeners. Subclasses must handle the response, and may override the error
 * callback. The download action, HTTP status and a caller-supplied Bundle are passed along.
 */
package com.obletec.network.request2;

import android.os.Bundle;

import com.android.volley.NetworkResponse;
import com.android.volley.error.VolleyError;
import com.obletec.utils.DownloadTypes;

/**
 * 下载回调的抽象类，包含失败回调和响应回调。
 *
 */
public abstract class DownloadCallback {

	public void onDownloadError(DownloadTypes.DownloadAction downloadType, int statusCode, final VolleyError error, Bundle bundle) {
		// A null error is accepted and treated as an empty message.
		String errMsg = error != null ? error.getMessage() : "";
		new StringBuilder("downloadType=").append(downloadType).append(" statusCode:").append(statusCode).append(" errMsg:").append(errMsg);
	}

	abstract public void onDownloadResponse(final DownloadTypes.DownloadAction downloadType, final int statusCode, NetworkResponse response,
			Bundle bundle);
}
