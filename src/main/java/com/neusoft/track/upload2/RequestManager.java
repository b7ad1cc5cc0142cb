/*
 * Process-wide holder of one Volley request queue and a shared retry policy. init must run before
 * getInstance, addRequest or defaultRetryPolicy are used, because until then the instance and
 * policy are null. Later init calls are ignored.
 */
package com.neusoft.track.upload2;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.Volley;

public final class RequestManager {
	
	private static RequestManager instance;
	private static Context context;
	private RequestQueue requestQueue;
	
	public static RetryPolicy defaultRetryPolicy = null;
	
	private RequestManager(Context context) {
		RequestManager.context = context;
		requestQueue = getRequestQueue();
		
		// Timeout of 3000 ms per attempt, up to 3 retries and a backoff multiplier of 1.0.
		defaultRetryPolicy = new DefaultRetryPolicy(3000, 3, 1.0F);
	}
	
	public static void init(Context context){
		if (null == instance){
			instance = new RequestManager(context);
		}
	}
	
	public synchronized static RequestManager getInstance(){
		return instance;
	}
	
	private RequestQueue getRequestQueue(){
		if (requestQueue == null){
			requestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return requestQueue;
	}
	
	public <T> void addRequest(Request<T> req){
		getRequestQueue().add(req);
	}

}
