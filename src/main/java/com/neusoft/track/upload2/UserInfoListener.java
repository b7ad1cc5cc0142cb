/*
 * Success side of the user-info upload. Beyond getting an HTTP response, it requires the JSON
 * body's "code" field to equal "0", and only then reports the HTTP status code. Any other code, a
 * null response or a body that fails to parse reports -1.
 */
package com.neusoft.track.upload2;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.neusoft.track.upload.LogUploader.UploadCallback;
import com.neusoft.track.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
final class UserInfoListener implements Response.Listener{
	
	private final UploadCallback callback;
	
	UserInfoListener(UploadCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onResponse(Object response) {
		NetworkResponse respose = (NetworkResponse) response;
		if(respose != null){
			try {
				String message=new String(respose.data);
				Logger.debug("TAG", "upload userinfo respose data:"
						+ message);
				
				JSONObject jsonObject;
				jsonObject = NBSJSONObjectInstrumentation.init(message);
				String code = jsonObject.getString("code");
				Logger.debug("TAG", "upload userinfo respose data code:"
						+ code);
				// Example: status 200 with body {"code":"0"} reports 200, while a body of
				// {"code":"3"} or one without "code" reports -1.
				if("0".equals(code)){
					callback.onResult(respose.statusCode);
				}else{
					callback.onResult(-1);
				}
			} catch (JSONException e) {
				callback.onResult(-1);
				e.printStackTrace();
				Logger.error("TAG", "postSyncFile error :" + e.getMessage());
			}
			
		}else{
			callback.onResult(-1);
		}
	}

}
