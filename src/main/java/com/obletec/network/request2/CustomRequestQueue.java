/*
 * Volley request queue subclass that adds no behaviour of its own. The constructor passes the
 * cache, network and thread-pool size straight through, and cancelAll(tag) defers to the base
 * queue.
 */
package com.obletec.network.request2;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.RequestQueue;

/**
 * 重写volley的RequestQueue类。
 *
 */
public final class CustomRequestQueue extends RequestQueue {

	public CustomRequestQueue(Cache cache, Network network, int threadPoolSize) {
		super(cache, network, threadPoolSize);
	}


	@Override
	public final void cancelAll(final Object tag) {
		super.cancelAll(tag);
	}
}
