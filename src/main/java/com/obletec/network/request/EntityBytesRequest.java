/*
 * Defines a download request whose parsed result is the raw NetworkResponse itself rather than a
 * decoded body. The constructor hands every setting to DownloadByteRequest and then clears its
 * entity-to-bytes flag. Parsing only attaches a cache entry built from getMaxAge() and the
 * response headers, and any failure there becomes a ParseError.
 */
package com.obletec.network.request;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.error.ParseError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.DownloadByteRequest;
import com.obletec.network.request2.CacheHeaderParser;

import java.util.Map;

/**
 * 下载请求，直接返回原始的网络响应
 */
public final class EntityBytesRequest<T> extends DownloadByteRequest<T> {
	
	/**
	 * 请求方法
	 * @param method
	 * @param url
	 * @param headers
	 * @param listener
	 * @param errorListener
	 * @param retryPolicy
	 * @param cachePath
	 */
	public EntityBytesRequest(int method, 
			String url, 
			final Map<String, String> headers,
			Response.Listener<T> listener, 
			Response.ErrorListener errorListener, 
			RetryPolicy retryPolicy,
			String cachePath) {
		super(method, url, headers, listener, errorListener, retryPolicy, cachePath);
		// Set after super() returns, so this value replaces whatever the parent constructor chose.
		setIsEntityToBytes(false);
	}

	@Override
    protected final Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> nResponse;
        try {
        	
        	Cache.EntryX nEntryX = CacheHeaderParser.buildCacheEntry(getMaxAge(), response);
        	// The cast to T is unchecked, so a mismatched T only fails where the listener uses the
        	// value.
        	nResponse =  Response.success((T)response, nEntryX);
        	
	    } catch (RuntimeException e) {
    		// Both catch branches wrap the cause in ParseError, so Volley hands it to the error
    		// listener instead of throwing.
    		final  VolleyError nError = new ParseError(e);
    		nResponse = Response.error(nError);
    	} catch (Exception e) {
    		final  VolleyError nError = new ParseError(e);
    		nResponse = Response.error(nError);
    	}
        
        return nResponse;
    }
	
	@Override
    /**
     * 
     * 获取请求体的内容类型
     */
    public final String getBodyContentType() {
        return "application/xml";
    }
}
