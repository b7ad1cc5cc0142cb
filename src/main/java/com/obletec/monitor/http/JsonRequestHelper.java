/*
 * Sends a JSONObject as a Volley POST to the given URL through the shared RequestManager queue
 * with the default retry policy. Replies and errors reach only the JSON listeners, which log them.
 * A null object sends nothing.
 */
package com.obletec.monitor.http;

import com.android.volley.request.JsonObjectRequest;
import com.obletec.bi.util.Logger;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

@NBSInstrumented
public final class JsonRequestHelper
{
  public static void postJson(final String prefix, final JSONObject jobj)
  {
    if (jobj != null) {
      if (Logger.isEnabled()) {
        Logger.debug("HttpUtils", "url:" + prefix);
        Logger.debug("HttpUtils", "request:" + (jobj instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject)jobj) : jobj.toString()));
      }

      // Method 1 is POST in Volley's Request.Method numbering.
      JsonObjectRequest jsonObjRequest = new JsonObjectRequest(1, prefix, jobj, new JsonResponseListener(), new JsonErrorListener());

      jsonObjRequest.setRetryPolicy(RequestManager.defaultRetryPolicy);
      RequestManager.getInstance().addRequest(jsonObjRequest);
    }
  }
}
