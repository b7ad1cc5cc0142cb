/*
 * Volley request that POSTs a multipart entity. Callers fill the package-visible entity and
 * headers before queueing. The entity supplies both the content type, including its boundary, and
 * the serialized body, so the two match. The parsed result is the raw NetworkResponse itself,
 * which is handed unchanged to the response listener.
 */
package com.neusoft.track.upload2;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.neusoft.track.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.mime.MultipartEntity;

public final class MultipartRequest<T> extends Request<T>{
	
	MultipartEntity multipartEntity = new MultipartEntity();

	/**
	 * Sent as the request headers; empty unless a caller adds entries.
	 */
	Map<String, String> headers = new HashMap<String, String>();

	private final Response.Listener responseListener;

	public MultipartRequest(final String url,
			final Response.Listener<String> responseListener,
			final Response.ErrorListener listener) {
		super(Method.POST, url, listener);

		this.responseListener = responseListener;
	}


	@Override
	public final String getBodyContentType() {
		return multipartEntity.getContentType().getValue();
	}

	@Override
	public final Map<String, String> getHeaders() throws AuthFailureError {

		return headers;
	}



	@Override
	public final byte[] getBody() {
		// The whole entity, file included, is buffered in memory before sending.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		try {
			multipartEntity.writeTo(bos);
		} catch (IOException e) {
			// On IOException the request fails rather than sending the bytes written so far.
			Logger.error("", "IOException writing to ByteArrayOutputStream");
			throw new RuntimeException(e);
		}

		return bos.toByteArray();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected final Response parseNetworkResponse(NetworkResponse response) {
		// No body parsing happens here: the result is the NetworkResponse, so listeners cast their
		// argument back to it, and cache headers come from the response.
		return Response.success(response,
				HttpHeaderParser.parseCacheHeaders(response));
	}


	@Override
	protected final void deliverResponse(T response) {
		if (responseListener != null) {
			responseListener.onResponse(response);
		}
	}

}
