/*
 * Holds one process-wide Volley RequestQueue. init creates the singleton once, which builds the
 * queue from the application context and sets defaultRetryPolicy. getInstance returns null until
 * then, so BiMonitor.initialize must run before any helper queues a request.
 */
package com.obletec.monitor.http;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.Volley;

public final class RequestManager
{
  private static RequestManager instance;
  private RequestQueue requestQueue;
  private static Context appContext;
  public static RetryPolicy defaultRetryPolicy = null;

  private RequestManager(Context context)
  {
    appContext = context;
    requestQueue = getRequestQueue();
    // 3000 ms initial timeout, up to 3 retries, backoff multiplier 1.0; the helpers attach this to
    // every request they build.
    defaultRetryPolicy = new DefaultRetryPolicy(3000, 3, 1.0F);
  }

  public static void init(Context context)
  {
    if (instance == null)
      instance = new RequestManager(context);
  }

  public static synchronized RequestManager getInstance()
  {
    return instance;
  }

  private RequestQueue getRequestQueue() {
    if (requestQueue == null) {
      requestQueue = Volley.newRequestQueue(appContext.getApplicationContext());
    }

    return requestQueue;
  }

  public final <T> void addRequest(Request<T> request) {
    getRequestQueue().add(request);
  }
}
