/*
 * Builds a Volley cache entry for a response when a positive time-to-live is given, with a
 * freshness window measured from local time rather than from the response's cache headers. The
 * server Date header, ETag, body and headers are copied into the entry. Nothing is built for a
 * zero or negative time-to-live.
 */
package com.obletec.network.request2;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

/**
 * HTTP 缓存工具类，根据NetworkResponse中的Date和ETag头创建缓存实体。
 *
 */
public final class CacheHeaderParser extends HttpHeaderParser{

	/**
	 * 根据指定的缓存时长创建缓存实体。
	 * @param serverTTL 缓存时长，只有>0时才创建缓存实体
	 * @param response
	 * @return Cache.EntryX
	 */
	public static Cache.EntryX buildCacheEntry(long serverTTL, NetworkResponse response) {
		// Stays null unless serverTTL is positive, so callers get null for a zero or negative TTL
		// and must handle it.
		Cache.EntryX entry = null;
		 if(serverTTL > 0){
			 long softExpire;
			 long serverDate;
			 long now = System.currentTimeMillis();

			 // The expiry is local time plus the TTL. For example, with now = 1,000 and serverTTL
			 // = 60,000, softTtl becomes 61,000.
			 softExpire = now + serverTTL;
			 final Map<String, String> headers = response.headers;
			 // Stays 0 when the response has no Date header.
			 serverDate = 0;
			 String dateHeader = headers.get("Date");
			 if (dateHeader != null) {
				 serverDate = parseDateAsEpoch(dateHeader);
			 }

			 String etag = null;
			 etag= headers.get("ETag");
			 entry = new Cache.EntryX();
			 entry.data = response.data;
			 entry.etag = etag;
			 entry.softTtl = softExpire;
			 // Hard and soft expiry are set equal, so the entry is never soft-expired while still
			 // hard-valid.
			 entry.ttl = entry.softTtl;
			 entry.serverDate = serverDate;
			 entry.localDate = now;
			 entry.responseHeaders = headers;

		 }
		 
		 return entry;
	}

}
