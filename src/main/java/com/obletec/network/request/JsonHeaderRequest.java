/*
 * Sends a JSON request body with caller-supplied headers and turns the reply into a ResponseResult
 * that carries the raw text. The constructor stores the header map, which getHeaders returns on
 * each send. parseNetworkResponse converts the response, attaches its UTF-8 text and pairs it with
 * a cache entry from getMaxAge(). Any exception during parsing is mapped to a ParseError.
 */
package com.obletec.network.request;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.ResponseResult;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.ParseError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.JsonRequest;
import com.obletec.network.request2.CacheHeaderParser;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 带请求头的json数据请求
 */
public final class JsonHeaderRequest<T> extends JsonRequest<T> {
	/**
	 * The constructor always overwrites this, possibly with null, and getHeaders covers the null
	 * case.
	 */
	private Map<String, String> headers = new HashMap<String, String>(1);
	
	private Cache.EntryX cacheEntry  = null;
	/**
	 * 请求方法
	 * @param url
	 * @param requestBody
	 * @param listener
	 * @param errorListener
	 */
	public JsonHeaderRequest(int method,
			final String url,
			final Map<String, String> nHeader,
			final String requestBody,
			Response.Listener<T> listener,
			Response.ErrorListener errorListener
			) {
		super(method, url, requestBody, listener, errorListener);
		// The caller's map is stored by reference, so later changes to it show up in the headers
		// that are sent.
		this.headers=nHeader;
	}
	@Override
    public final Map<String, String> getHeaders() throws AuthFailureError {
        // A null map yields an empty immutable map, so Volley never receives null headers.
        return (headers == null) ? Collections.<String, String>emptyMap() : headers;
    }    
	
	@Override
	protected final Response<T> parseNetworkResponse(NetworkResponse response) {
		Response<T> nResponse;
		try {
			final ResponseResult ret =
					converToResponseResult(response);
			// Decoded as UTF-8 whatever charset the response declares; an encoding exception lands
			// in the second catch.
			ret.setRspStr(new String(response.data, "UTF-8"));
	        
	        // The cast to Response<T> assumes T is ResponseResult or one of its supertypes.
	        nResponse = (Response<T>) Response.success(ret,
	                CacheHeaderParser.buildCacheEntry(getMaxAge(), response));
		} catch (final RuntimeException e) {
			final VolleyError nError = new ParseError(e);
			nResponse = Response.error(nError);
		} catch (final Exception e) {
    		final  VolleyError nError = new ParseError(e);
    		nResponse = Response.error(nError);
    	}

		return nResponse;
	}
	
	@Override
	/****
	 *  @return 请求体的内容类型
	 */
    public final String getBodyContentType() {
        return "application/xml";
    }
}
