/*
 * Error side of the user-info upload, the same as the cache upload's: any Volley failure is
 * reported to the callback as -1 and its message is logged.
 */
package com.neusoft.track.upload2;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.neusoft.track.upload.LogUploader.UploadCallback;
import com.neusoft.track.util.Logger;

final class UserInfoErrorListener implements Response.ErrorListener{
	
	private final UploadCallback callback;
	
	UserInfoErrorListener(UploadCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		callback.onResult(-1);
		Logger.error("TAG", "postSyncFile error :" + error.getMessage());
	}

}
