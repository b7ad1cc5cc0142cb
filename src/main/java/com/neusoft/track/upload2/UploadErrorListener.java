/*
 * Error side of the cache upload: any Volley failure, including running out of retries, is
 * reported to the callback as -1 and logged with the error message.
 */
package com.neusoft.track.upload2;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.neusoft.track.upload.LogUploader.UploadCallback;
import com.neusoft.track.util.Logger;

final class UploadErrorListener implements Response.ErrorListener{
	
	private final UploadCallback callback;
	
	UploadErrorListener(UploadCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		callback.onResult(-1);
		Logger.error("TAG", "postSyncFile error :" + error.getMessage());
	}

}
