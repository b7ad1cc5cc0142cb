/*
 * Success side of the cache upload: it casts the delivered result to the NetworkResponse that
 * MultipartRequest produces and reports its HTTP status code, or -1 when the response is null.
 */
package com.neusoft.track.upload2;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.neusoft.track.upload.LogUploader.UploadCallback;

final class UploadListener implements Response.Listener{
	
	private final UploadCallback callback;
	
	UploadListener(UploadCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onResponse(Object response) {
		NetworkResponse respose = (NetworkResponse) response;
		if(respose != null){
			callback.onResult(respose.statusCode);
		}else{
			callback.onResult(-1);
		}
	}

}
